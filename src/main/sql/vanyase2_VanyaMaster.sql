-- Master database (vanyase2_VanyaMaster): users and guards, the working database, messages, QR points.
-- T-SQL as SQL Server runs it; GO ends each batch.

CREATE TABLE GuardMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    AdminUser int,
    Android_Password varchar(50)
);
GO

-- The working database (also seen from it, with the date its outstanding figures were loaded)
CREATE TABLE Android_App_ActiveDatabase (
    RefNo int NOT NULL PRIMARY KEY,
    DatabaseName varchar(100),
    OutstandingUpload_Date varchar(20)
);
GO

-- A unit's six QR points: the position tagged at each, and whether the office approved it
CREATE TABLE UnitMaster_QRCode (
    RefNo int NOT NULL PRIMARY KEY,
    QrCode_1 varchar(200),
    QrCode_2 varchar(200),
    QrCode_3 varchar(200),
    QrCode_4 varchar(200),
    QrCode_5 varchar(200),
    QrCode_6 varchar(200),
    QrCode_1_Approved int,
    QrCode_2_Approved int,
    QrCode_3_Approved int,
    QrCode_4_Approved int,
    QrCode_5_Approved int,
    QrCode_6_Approved int
);
GO

-- Messages to a user (GuardID: his RefNo); Read_Text is set once he has seen them
CREATE TABLE Msg_History (
    GuardID int,
    MsgText varchar(1000),
    DateSend datetime,
    Read_Text int
);
GO
