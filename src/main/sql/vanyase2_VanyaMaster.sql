-- Master database (vanyase2_VanyaMaster): users and guards, employees, units and posts, the working database,
-- messages, QR points, guards' documents.
-- T-SQL as SQL Server runs it; GO ends each batch.

-- Users and guards: a user logs in with his RefNo and Android_Password; a guard that a field officer
-- registers waits (Approved 0) until the office approves him.
CREATE TABLE GuardMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    AdminUser int,
    Android_Password varchar(50),
    UID varchar(20),
    JoinDate datetime,
    GuardTypeID int,
    GuardName varchar(100),
    Gender varchar(10),
    MaritalStatus varchar(20),
    UnitID int,
    FOID int,
    FatherName varchar(100),
    Res_Add1 varchar(200),
    Res_Add2 varchar(200),
    Parma_Add1 varchar(200),
    Parma_Add2 varchar(200),
    UIN varchar(30),
    BankName varchar(100),
    IFCCode varchar(20),
    AcNo varchar(30),
    PanCardNo varchar(20),
    AdarCardNo varchar(20),
    GunLicNo varchar(30),
    Reference_Name varchar(100),
    Reference_Address varchar(200),
    Reference_ContactNo varchar(15),
    Mobile varchar(15),
    Approved int,
    EG_Tagg varchar(10),
    dob datetime,
    TypeWeapon varchar(50),
    GunNo varchar(30),
    GunExpDt datetime,
    MotherName varchar(100),
    MotherDOB varchar(10),
    WifeName varchar(100),
    WifeDOB varchar(10),
    Child1 varchar(100),
    Child2 varchar(100),
    Child3 varchar(100),
    Child1DOB varchar(10),
    Child2DOB varchar(10),
    Child3DOB varchar(10),
    Res_PoliceStation varchar(100),
    Parma_PoliceStation varchar(100),
    EnteryByUID varchar(20),
    ChkLeft int,
    ChkBlock int,
    PVDone int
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

CREATE TABLE EmployeeMaster (
    RefNo int NOT NULL PRIMARY KEY,
    GuardName varchar(100),
    UID varchar(20),
    AndroidUserType varchar(20),
    RegionID int,
    SupervisorID int,
    CeilingHrs int,
    CeilingMnu int,
    PL int,
    CL int,
    SL int
);
GO

CREATE TABLE UnitMaster (
    RefNo int NOT NULL PRIMARY KEY,
    ClientName varchar(100),
    RegionID int,
    FOID int,
    UnitClosed int DEFAULT 0,
    WorkingHrs int,
    P2 int,
    P4 int,
    Strength numeric(10, 2),
    VehicleID int,
    ContractTillDt datetime
);
GO

-- RefNo: a unit; unitID: one of its child units
CREATE TABLE UnitMaster3 (
    RefNo int,
    unitID int,
    RegionID int
);
GO

-- RefNo: a unit that FOID looks after as its secondary field officer
CREATE TABLE UnitMaster_SecondaryFO (
    RefNo int,
    FOID int,
    RegionID int
);
GO

CREATE TABLE DesignationMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    PostName varchar(50)
);
GO

CREATE VIEW UnitDetail_App AS
SELECT RefNo, ClientName, RegionID, FOID, UnitClosed, VehicleID FROM UnitMaster
GO


-- The posts of the region, for a unit's guards.
CREATE PROCEDURE PROC_Android_PostList @RegionID int, @UnitName varchar(100)
AS
SELECT PostName FROM DesignationMaster WHERE RegionID = @RegionID ORDER BY PostName
GO

CREATE TABLE BankMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    BankName varchar(100)
);
GO

CREATE PROCEDURE PROC_GuardBankList @RegionID int
AS
SELECT BankName FROM BankMaster WHERE RegionID = @RegionID ORDER BY BankName
GO

-- The RefNos taken so far, for the next guard's
CREATE VIEW MaxGuardRefNo AS
SELECT RefNo FROM GuardMaster
GO

-- A guard as GuardMaster shows him for editing: his dates of birth and of licence expiry in its spinners' words
-- (a blank licence expiry is 1 January 1900, SQL Server's date for '').
CREATE PROCEDURE PROC_GuardMaster @GuardID int
AS
SELECT G.*, CONVERT(varchar, DAY(G.dob)) AS DName, DATENAME(MONTH, G.dob) AS MName, CONVERT(varchar, YEAR(G.dob)) AS YName,
       CASE WHEN ISNULL(G.GunExpDt, '1900-01-01') = '1900-01-01' THEN ' ' ELSE CONVERT(varchar, DAY(G.GunExpDt)) END AS Exp_DName,
       CASE WHEN ISNULL(G.GunExpDt, '1900-01-01') = '1900-01-01' THEN ' ' ELSE DATENAME(MONTH, G.GunExpDt) END AS Exp_MName,
       CASE WHEN ISNULL(G.GunExpDt, '1900-01-01') = '1900-01-01' THEN ' ' ELSE CONVERT(varchar, YEAR(G.GunExpDt)) END AS Exp_YName,
       D.PostName, U.ClientName, G.TypeWeapon AS NewTypeWeapon
FROM GuardMaster G
LEFT JOIN DesignationMaster D ON D.RefNo = G.GuardTypeID
LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE G.RefNo = @GuardID
GO

-- Guards registered from the app that the office has not approved yet
CREATE VIEW Android_PendingApproved AS
SELECT G.RefNo AS GuardID, G.UID, G.GuardName, G.FatherName, CONVERT(varchar, G.dob, 103) AS DOB, G.AdarCardNo,
       D.PostName, U.ClientName AS AssignUnit, G.RegionID, G.FOID
FROM GuardMaster G
LEFT JOIN DesignationMaster D ON D.RefNo = G.GuardTypeID
LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE ISNULL(G.Approved, 0) = 0 AND G.EG_Tagg = 'Guard'
GO

-- A guard's documents (SrlNo 1 to 12 of Guard_Documents_Panel), each a Base64 JPEG
CREATE TABLE UID_Images (
    RefNo int,
    SrlNo int,
    Image ntext
);
GO

CREATE VIEW ShowSrlNo_UID_Images AS
SELECT RefNo, SrlNo FROM UID_Images
GO
