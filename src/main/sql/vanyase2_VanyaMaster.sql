-- Master database (vanyase2_VanyaMaster): users and guards, the working database, messages, QR points.
-- T-SQL as SQL Server runs it; GO ends each batch.

CREATE TABLE GuardMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    AdminUser int,
    Android_Password varchar(50)
);
GO

CREATE TABLE Android_App_ActiveDatabase (
    RefNo int NOT NULL PRIMARY KEY,
    DatabaseName varchar(100)
);
GO
