-- Working database (the login's ActiveDatabase, e.g. vanyase2_Vanya2627): units, guards, attendance and reports.
-- T-SQL as SQL Server runs it; GO ends each batch.

-- Tables of the master database that the working database's screens read too
CREATE SYNONYM Android_App_ActiveDatabase FOR vanyase2_VanyaMaster.dbo.Android_App_ActiveDatabase
GO

CREATE SYNONYM UnitMaster_QRCode FOR vanyase2_VanyaMaster.dbo.UnitMaster_QRCode
GO

CREATE SYNONYM EmployeeMaster FOR vanyase2_VanyaMaster.dbo.EmployeeMaster
GO

CREATE SYNONYM UnitMaster FOR vanyase2_VanyaMaster.dbo.UnitMaster
GO

CREATE SYNONYM UnitMaster3 FOR vanyase2_VanyaMaster.dbo.UnitMaster3
GO

CREATE SYNONYM UnitMaster_SecondaryFO FOR vanyase2_VanyaMaster.dbo.UnitMaster_SecondaryFO
GO

CREATE SYNONYM DesignationMaster FOR vanyase2_VanyaMaster.dbo.DesignationMaster
GO

CREATE SYNONYM GuardMaster FOR vanyase2_VanyaMaster.dbo.GuardMaster
GO

CREATE VIEW UnitDetail_App AS
SELECT RefNo, ClientName, RegionID, FOID, UnitClosed, VehicleID FROM UnitMaster
GO

-- The guards, as attendance reads them (PostID: the post that the guard was registered for)
CREATE VIEW CompleteEmployeeGuardList AS
SELECT RefNo, UID, GuardName, RegionID, UnitID, GuardTypeID AS PostID, ChkLeft, ChkBlock FROM GuardMaster
GO

CREATE TABLE Attendence_Employee (
    RegionID int,
    YearName varchar(4),
    MonthName varchar(20),
    UnitID int,
    SrlNo int,
    GuardID int,
    PostID int,
    ActualUnitID int,
    DirectIndirect varchar(10),
    ConfigRotate int,
    TotalDuties numeric(10, 2),
    D1 varchar(2),
    D2 varchar(2),
    D3 varchar(2),
    D4 varchar(2),
    D5 varchar(2),
    D6 varchar(2),
    D7 varchar(2),
    D8 varchar(2),
    D9 varchar(2),
    D10 varchar(2),
    D11 varchar(2),
    D12 varchar(2),
    D13 varchar(2),
    D14 varchar(2),
    D15 varchar(2),
    D16 varchar(2),
    D17 varchar(2),
    D18 varchar(2),
    D19 varchar(2),
    D20 varchar(2),
    D21 varchar(2),
    D22 varchar(2),
    D23 varchar(2),
    D24 varchar(2),
    D25 varchar(2),
    D26 varchar(2),
    D27 varchar(2),
    D28 varchar(2),
    D29 varchar(2),
    D30 varchar(2),
    D31 varchar(2)
);
GO

CREATE VIEW AttendenceSheet_ShowDEtail_App AS
SELECT A.*, G.UID, G.GuardName, D.PostName, U.ClientName AS UnitName
FROM Attendence_Employee A
LEFT JOIN CompleteEmployeeGuardList G ON G.RefNo = A.GuardID
LEFT JOIN DesignationMaster D ON D.RefNo = A.PostID
LEFT JOIN UnitMaster U ON U.RefNo = A.ActualUnitID
GO

CREATE TABLE ConfirmAttendence (
    AttendenceDate datetime,
    UnitID int
);
GO

CREATE TABLE PeriodYear (
    StartYear int,
    EndYear int
);
GO

-- The guards posted at a unit or at its child units, for a month's first attendance rows.
CREATE PROCEDURE PROC_Attendence_AddFiller @MonthName varchar(20), @UnitID int, @YearName varchar(4), @RegionID int
AS
SELECT ROW_NUMBER() OVER (ORDER BY G.RefNo) AS SrlNo, G.RefNo AS GuardID, G.PostID, G.UnitID AS ActualUnitID, 'Direct' AS DirectIndirect
FROM CompleteEmployeeGuardList G
WHERE G.RegionID = @RegionID AND ISNULL(G.ChkLeft, 0) = 0 AND ISNULL(G.ChkBlock, 0) = 0
  AND (G.UnitID = @UnitID OR G.UnitID IN (SELECT unitID FROM UnitMaster3 WHERE RefNo = @UnitID))
GO

-- The guards posted at the unit since its month's attendance rows were made.
CREATE PROCEDURE PROC_Attendence_NewAddFiller @MonthName varchar(20), @UnitID int, @YearName varchar(4), @RegionID int
AS
SELECT G.RefNo AS GuardID, G.PostID, G.UnitID AS ActualUnitID, 'Direct' AS DirectIndirect
FROM CompleteEmployeeGuardList G
WHERE G.RegionID = @RegionID AND ISNULL(G.ChkLeft, 0) = 0 AND ISNULL(G.ChkBlock, 0) = 0
  AND (G.UnitID = @UnitID OR G.UnitID IN (SELECT unitID FROM UnitMaster3 WHERE RefNo = @UnitID))
  AND G.RefNo NOT IN (SELECT GuardID FROM Attendence_Employee
                      WHERE RegionID = @RegionID AND MonthName = @MonthName AND YearName = @YearName AND UnitID = @UnitID)
GO

-- Each guard's duties in the month: P 1, P2 2, P4 a quarter.
CREATE PROCEDURE PROC_UpdateAttendence_App @MonthName varchar(20), @UnitID int, @YearName varchar(4), @RegionID int
AS
UPDATE Attendence_Employee SET TotalDuties = (CASE D1 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D2 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D3 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D4 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D5 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D6 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D7 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D8 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D9 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D10 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D11 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D12 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D13 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D14 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D15 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D16 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D17 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D18 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D19 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D20 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D21 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D22 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D23 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D24 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D25 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D26 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D27 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D28 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D29 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D30 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END) + (CASE D31 WHEN '1' THEN 1 WHEN '2' THEN 2 WHEN '4' THEN 0.25 ELSE 0 END)
WHERE RegionID = @RegionID AND MonthName = @MonthName AND YearName = @YearName AND UnitID = @UnitID
GO

CREATE PROCEDURE PROC_AttendenceSheet_ShowDEtail_App @MonthName varchar(20), @UnitID int, @YearName varchar(4), @RegionID int
AS
SELECT * FROM AttendenceSheet_ShowDEtail_App
WHERE RegionID = @RegionID AND MonthName = @MonthName AND UnitID = @UnitID AND YearName = @YearName
ORDER BY SrlNo
GO

-- The rows of the units that FOID looks after, as primary or secondary field officer.
CREATE PROCEDURE PROC_AttendenceSheet_ShowDEtail_App_Secondary @MonthName varchar(20), @UnitID int, @YearName varchar(4), @RegionID int, @FOID int
AS
SELECT * FROM AttendenceSheet_ShowDEtail_App
WHERE RegionID = @RegionID AND MonthName = @MonthName AND UnitID = @UnitID AND YearName = @YearName
  AND (ActualUnitID IN (SELECT RefNo FROM UnitMaster_SecondaryFO WHERE RegionID = @RegionID AND FOID = @FOID)
       OR ActualUnitID IN (SELECT RefNo FROM UnitDetail_App WHERE RegionID = @RegionID AND FOID = @FOID))
ORDER BY SrlNo
GO

CREATE PROCEDURE PROC_Unit_WrkHrs @UnitID int, @RegionID int
AS
SELECT WorkingHrs, P2, P4, Strength FROM UnitMaster WHERE RefNo = @UnitID AND RegionID = @RegionID
GO

-- How many guards of the unit have attendance @Type ('1' P, '2' P2, '4' P4) on day @Day.
CREATE PROCEDURE Attendence_Total_App @RegionID int, @UnitID int, @ActualUnitID int, @Day int, @Type varchar(2), @MonthName varchar(20)
AS
SELECT COUNT(*) AS D_Count FROM Attendence_Employee
WHERE RegionID = @RegionID AND UnitID = @UnitID AND ActualUnitID = @ActualUnitID AND MonthName = @MonthName
  AND CASE @Day WHEN 1 THEN D1 WHEN 2 THEN D2 WHEN 3 THEN D3 WHEN 4 THEN D4 WHEN 5 THEN D5 WHEN 6 THEN D6 WHEN 7 THEN D7 WHEN 8 THEN D8 WHEN 9 THEN D9 WHEN 10 THEN D10 WHEN 11 THEN D11 WHEN 12 THEN D12 WHEN 13 THEN D13 WHEN 14 THEN D14 WHEN 15 THEN D15 WHEN 16 THEN D16 WHEN 17 THEN D17 WHEN 18 THEN D18 WHEN 19 THEN D19 WHEN 20 THEN D20 WHEN 21 THEN D21 WHEN 22 THEN D22 WHEN 23 THEN D23 WHEN 24 THEN D24 WHEN 25 THEN D25 WHEN 26 THEN D26 WHEN 27 THEN D27 WHEN 28 THEN D28 WHEN 29 THEN D29 WHEN 30 THEN D30 WHEN 31 THEN D31 END = @Type
GO

-- How many days of the month the guard has attendance @Type at the unit.
CREATE PROCEDURE GuardAttendence_Total_App @RegionID int, @UnitID int, @ActualUnitID int, @GuardID int, @Type varchar(2), @MonthName varchar(20)
AS
SELECT ISNULL(SUM((CASE WHEN D1 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D2 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D3 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D4 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D5 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D6 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D7 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D8 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D9 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D10 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D11 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D12 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D13 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D14 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D15 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D16 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D17 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D18 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D19 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D20 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D21 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D22 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D23 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D24 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D25 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D26 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D27 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D28 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D29 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D30 = @Type THEN 1 ELSE 0 END) + (CASE WHEN D31 = @Type THEN 1 ELSE 0 END)), 0) AS D_Count FROM Attendence_Employee
WHERE RegionID = @RegionID AND UnitID = @UnitID AND ActualUnitID = @ActualUnitID AND GuardID = @GuardID AND MonthName = @MonthName
GO

-- The posts of the region, for a unit's guards.
CREATE PROCEDURE PROC_Android_PostList @RegionID int, @UnitName varchar(100)
AS
SELECT PostName FROM DesignationMaster WHERE RegionID = @RegionID ORDER BY PostName
GO

-- The unit and its child units.
CREATE PROCEDURE PROC_Unit_ChildUnitList @UnitName varchar(100)
AS
SELECT ClientName FROM UnitMaster WHERE ClientName = @UnitName
UNION
SELECT ClientName FROM UnitMaster WHERE RefNo IN (SELECT unitID FROM UnitMaster3 WHERE RefNo IN (SELECT RefNo FROM UnitMaster WHERE ClientName = @UnitName))
GO

-- The unit's child units that FOID looks after as secondary field officer.
CREATE PROCEDURE PROC_Unit_ChildUnitList_Secondary @UnitName varchar(100), @FOID int
AS
SELECT ClientName FROM UnitMaster
WHERE RefNo IN (SELECT unitID FROM UnitMaster3 WHERE RefNo IN (SELECT RefNo FROM UnitMaster WHERE ClientName = @UnitName))
  AND RefNo IN (SELECT RefNo FROM UnitMaster_SecondaryFO WHERE FOID = @FOID)
GO

-- Leave that an employee applies for (TT: PL, CL or SL) and that his supervisor approves or cancels.
CREATE TABLE LeaveEntry (
    RegionID int,
    RefNo int NOT NULL PRIMARY KEY,
    VouDt datetime,
    EntryTime varchar(8),
    FOID int,
    TT varchar(2),
    ApplyFromDt datetime,
    ApplyToDt datetime,
    ApplyTotalDays int,
    ApprovedFromDt datetime,
    ApprovedToDt datetime,
    Status varchar(20)
);
GO

CREATE VIEW Leave_App AS
SELECT L.RegionID, L.RefNo, L.VouDt, L.FOID, E.GuardName AS FoName, L.TT, L.Status, L.ApplyFromDt, L.ApplyToDt,
       L.ApplyTotalDays AS TotalDays,
       CONVERT(varchar(11), L.ApplyFromDt, 106) + ' to ' + CONVERT(varchar(11), L.ApplyToDt, 106) AS Duration
FROM LeaveEntry L LEFT JOIN EmployeeMaster E ON E.RefNo = L.FOID
GO

CREATE VIEW Approve_Leave_App AS
SELECT * FROM Leave_App
GO

-- What is left of each employee's PL, CL and SL once his approved leave is taken off.
CREATE VIEW Balance_Leave AS
SELECT E.RefNo AS FOID,
       ISNULL(E.PL, 0) - ISNULL((SELECT SUM(DATEDIFF(DD, ApprovedFromDt, ApprovedToDt) + 1) FROM LeaveEntry WHERE FOID = E.RefNo AND TT = 'PL' AND Status = 'Approved'), 0) AS Balance_PL,
       ISNULL(E.CL, 0) - ISNULL((SELECT SUM(DATEDIFF(DD, ApprovedFromDt, ApprovedToDt) + 1) FROM LeaveEntry WHERE FOID = E.RefNo AND TT = 'CL' AND Status = 'Approved'), 0) AS Balance_CL,
       ISNULL(E.SL, 0) - ISNULL((SELECT SUM(DATEDIFF(DD, ApprovedFromDt, ApprovedToDt) + 1) FROM LeaveEntry WHERE FOID = E.RefNo AND TT = 'SL' AND Status = 'Approved'), 0) AS Balance_SL
FROM EmployeeMaster E
GO

-- Vehicles (a unit's VehicleID) and each day's meter readings
CREATE TABLE VehicleMaster (
    RefNo int NOT NULL PRIMARY KEY,
    RegionID int,
    VehicleNo varchar(20)
);
GO

CREATE TABLE NewDailyRunOut (
    RegionID int,
    RefNo int NOT NULL PRIMARY KEY,
    VouDt datetime,
    VehicleID int,
    FromMeter varchar(20),
    ToMeter varchar(20),
    RunOutKM numeric(20, 0)
);
GO

-- The posts of each unit, and the guards short at a post on a day
CREATE TABLE ShortageDetail (
    RegionID int,
    UnitID int,
    PostID int
);
GO

CREATE TABLE Shortage (
    RegionID int,
    VouDt datetime,
    UnitID int,
    PostID int,
    ShortageQty int
);
GO

CREATE PROCEDURE PROC_ShortageDetail @RegionID int, @UnitID int, @VouDt datetime
AS
SELECT D.PostName, ISNULL(S.ShortageQty, 0) AS ShortageQty, SD.PostID
FROM ShortageDetail SD
INNER JOIN DesignationMaster D ON D.RefNo = SD.PostID
LEFT JOIN Shortage S ON S.RegionID = SD.RegionID AND S.UnitID = SD.UnitID AND S.PostID = SD.PostID AND S.VouDt = @VouDt
WHERE SD.RegionID = @RegionID AND SD.UnitID = @UnitID
ORDER BY D.PostName
GO

-- Visits of units by field officers (DirectIndirect 'InDirect': a unit added from AddNewUnit_for_UnitVisit), with
-- the position the visit was saved at, and up to eight photos of each, as Base64 JPEGs.
CREATE TABLE UnitVisit (
    RegionID int,
    RefNo int NOT NULL PRIMARY KEY,
    VouDt datetime,
    UnitID int,
    Purpose varchar(50),
    Note varchar(500),
    EntryTime varchar(8),
    PersonName varchar(100),
    Latitude varchar(30),
    Longitude varchar(30),
    LocationAddress varchar(300),
    DirectIndirect varchar(10),
    FOID int,
    OutSideVisit int
);
GO

CREATE TABLE Visit_Images (
    RefNo int,
    UnitID int,
    VouDt datetime,
    image ntext,
    SrlNo int
);
GO

CREATE PROCEDURE PROC_UnitVisit_ShowDetail @RefNo int, @VouDt datetime
AS
SELECT PersonName, Note, Purpose, ISNULL(OutSideVisit, 0) AS OutSideVisit FROM UnitVisit WHERE RefNo = @RefNo AND VouDt = @VouDt
GO

-- My Status. Gun licences and unit agreements that run out within 30 days (or have run out): the procedures
-- fill the _App tables with the rows that the user may see (an admin: his region; others: theirs and their
-- field officers').
CREATE TABLE GunLicExpire_App (
    FOID int,
    FOName varchar(100),
    Guard varchar(100),
    UID varchar(20),
    GunNo varchar(30),
    GunExpDt varchar(10),
    UnitName varchar(100),
    DayLeft int
);
GO

-- The region's running-out gun licences, that both procedures copy
CREATE VIEW GunLicExpire_List AS
SELECT G.RegionID, G.FOID, FO.GuardName AS FOName, G.GuardName AS Guard, G.UID, G.GunNo,
       CONVERT(varchar(10), G.GunExpDt, 103) AS GunExpDt, U.ClientName AS UnitName, DATEDIFF(DD, GETDATE(), G.GunExpDt) AS DayLeft
FROM GuardMaster G
LEFT JOIN EmployeeMaster FO ON FO.RefNo = G.FOID
LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE G.GunExpDt > '1900-01-01' AND G.GunExpDt <= GETDATE() + 30 AND ISNULL(G.ChkLeft, 0) = 0
GO

CREATE PROCEDURE PROC_GunLicExpire_Admin_App @RegionID int, @UserID int
AS
DELETE FROM GunLicExpire_App;
INSERT INTO GunLicExpire_App (FOID, FOName, Guard, UID, GunNo, GunExpDt, UnitName, DayLeft)
SELECT FOID, FOName, Guard, UID, GunNo, GunExpDt, UnitName, DayLeft FROM GunLicExpire_List WHERE RegionID = @RegionID
GO

CREATE PROCEDURE PROC_GunLicExpire_Supervisor_App @RegionID int, @UserID int
AS
DELETE FROM GunLicExpire_App;
INSERT INTO GunLicExpire_App (FOID, FOName, Guard, UID, GunNo, GunExpDt, UnitName, DayLeft)
SELECT FOID, FOName, Guard, UID, GunNo, GunExpDt, UnitName, DayLeft FROM GunLicExpire_List WHERE RegionID = @RegionID
  AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

CREATE TABLE UnitAggrementExpire_App (
    FOID int,
    UnitName varchar(100),
    Contracttilldt varchar(10),
    DayLeft int
);
GO

-- The region's running-out unit agreements, that both procedures copy
CREATE VIEW UnitAggrementExpire_List AS
SELECT U.RegionID, U.FOID, U.ClientName AS UnitName, CONVERT(varchar(10), U.ContractTillDt, 103) AS Contracttilldt,
       DATEDIFF(DD, GETDATE(), U.ContractTillDt) AS DayLeft
FROM UnitMaster U
WHERE U.ContractTillDt <= GETDATE() + 30 AND ISNULL(U.UnitClosed, 0) = 0
GO

CREATE PROCEDURE PROC_UnitAggrementExpire_Admin_App @RegionID int, @UserID int
AS
DELETE FROM UnitAggrementExpire_App;
INSERT INTO UnitAggrementExpire_App (FOID, UnitName, Contracttilldt, DayLeft)
SELECT FOID, UnitName, Contracttilldt, DayLeft FROM UnitAggrementExpire_List WHERE RegionID = @RegionID
GO

CREATE PROCEDURE PROC_UnitAggrementExpire_Supervisor_App @RegionID int, @UserID int
AS
DELETE FROM UnitAggrementExpire_App;
INSERT INTO UnitAggrementExpire_App (FOID, UnitName, Contracttilldt, DayLeft)
SELECT FOID, UnitName, Contracttilldt, DayLeft FROM UnitAggrementExpire_List WHERE RegionID = @RegionID
  AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

-- The field officers of a region, as MyStatus_Admin lists them (name...UID)
CREATE PROCEDURE PROC_FOList @RegionID int
AS
SELECT GuardName + REPLICATE('.', 3) + UID AS GuardName FROM EmployeeMaster WHERE RegionID = @RegionID ORDER BY GuardName
GO

-- Guards whose police verification (P.V.) is not done
CREATE VIEW PVPending_App AS
SELECT G.RegionID, G.FOID, G.GuardName AS Guard, G.UID, U.ClientName
FROM GuardMaster G LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE G.EG_Tagg = 'Guard' AND ISNULL(G.PVDone, 0) = 0 AND ISNULL(G.ChkLeft, 0) = 0
GO

CREATE VIEW MyStatus_PV_Pending_User AS
SELECT RegionID, FOID, COUNT(*) AS Qty FROM PVPending_App GROUP BY RegionID, FOID
GO

CREATE VIEW MyStatus_PV_Pending_Admin AS
SELECT RegionID, COUNT(*) AS Qty FROM PVPending_App GROUP BY RegionID
GO

CREATE PROCEDURE MyStatus_PV_Pending_Supervisor @RegionID int, @UserID int
AS
SELECT COUNT(*) AS Qty FROM PVPending_App WHERE RegionID = @RegionID AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

-- Advances paid to guards that are still to be recovered
CREATE TABLE GuardAdvance (
    GuardID int,
    RegionID int,
    Balance numeric(18, 2)
);
GO

CREATE VIEW Advance_App AS
SELECT A.RegionID, G.FOID, G.GuardName AS Guard, G.UID, U.ClientName, A.Balance
FROM GuardAdvance A
INNER JOIN GuardMaster G ON G.RefNo = A.GuardID
LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE A.Balance <> 0
GO

CREATE VIEW MyStatus_PendingAdvance_User AS
SELECT RegionID, FOID, SUM(Balance) AS Balance FROM Advance_App GROUP BY RegionID, FOID
GO

CREATE VIEW MyStatus_PendingAdvance_Admin AS
SELECT RegionID, SUM(Balance) AS Balance FROM Advance_App GROUP BY RegionID
GO

CREATE PROCEDURE MyStatus_PendingAdvance_Supervisor @RegionID int, @UserID int
AS
SELECT SUM(Balance) AS Balance FROM Advance_App WHERE RegionID = @RegionID AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

-- The months for which a unit's feedback form has not come in
CREATE TABLE FeedbackFormPending (
    RegionID int,
    UnitID int,
    MonthName varchar(20)
);
GO

CREATE VIEW PendingFeedBackForm_App AS
SELECT F.RegionID, U.FOID, FO.GuardName AS FoName, U.ClientName, F.MonthName
FROM FeedbackFormPending F
INNER JOIN UnitMaster U ON U.RefNo = F.UnitID
LEFT JOIN EmployeeMaster FO ON FO.RefNo = U.FOID
GO

CREATE PROCEDURE MyStatus_PendingFeedbackForm_User @RegionID int, @UserID int
AS
SELECT COUNT(*) AS Total FROM PendingFeedBackForm_App WHERE RegionID = @RegionID AND FOID = @UserID
GO

CREATE PROCEDURE MyStatus_PendingFeedbackForm_Supervisor @RegionID int, @UserID int
AS
SELECT COUNT(*) AS Total FROM PendingFeedBackForm_App WHERE RegionID = @RegionID AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

CREATE PROCEDURE MyStatus_PendingFeedbackForm_Admin @RegionID int, @UserID int
AS
SELECT COUNT(*) AS Total FROM PendingFeedBackForm_App WHERE RegionID = @RegionID
GO

-- Each unit's running outstanding: a row a month (Heading), the last (highest SrlNo) being what is due now
CREATE TABLE DebtorsOutstanding (
    RegionID int,
    UnitID int,
    SrlNo int,
    Heading varchar(50),
    Outstanding numeric(18, 2)
);
GO

CREATE VIEW DebtorsOutstanding_App AS
SELECT D.RegionID, U.FOID, FO.GuardName AS FoName, D.UnitID, U.ClientName AS Clientname, D.SrlNo, D.Heading, D.Outstanding
FROM DebtorsOutstanding D
INNER JOIN UnitMaster U ON U.RefNo = D.UnitID
LEFT JOIN EmployeeMaster FO ON FO.RefNo = U.FOID
GO

CREATE VIEW MyStatus_Outstanding_User AS
SELECT RegionID, FOID, UnitID,
       (SELECT TOP 1 Outstanding FROM DebtorsOutstanding_App DS WHERE DS.UnitID = D.UnitID ORDER BY SrlNo DESC) AS Outstanding
FROM DebtorsOutstanding_App D
GROUP BY RegionID, FOID, UnitID
GO

CREATE PROCEDURE MyStatus_Outstanding_Supervisor @RegionID int, @UserID int
AS
SELECT ISNULL(CONVERT(numeric(18, 2), SUM(Outstanding)), 0) AS Outstanding FROM MyStatus_Outstanding_User WHERE RegionID = @RegionID AND (FOID = @UserID OR FOID IN (SELECT RefNo FROM EmployeeMaster WHERE RegionID = @RegionID AND SupervisorID = @UserID))
GO

-- Turnout: the uniform, shoes and jacket that each guard has been issued (1) or still lacks (0 or no row);
-- TurnoutDetailReport fills TurnoutDetail_App with a field officer's guards who lack @TT.
CREATE TABLE GuardTurnout (
    GuardID int,
    Uniform int,
    Shoes int,
    Jacket int
);
GO

CREATE VIEW TurnoutReport AS
SELECT E.RegionID, E.RefNo AS FOID, E.GuardName AS FoName,
       SUM(CASE WHEN ISNULL(T.Uniform, 0) = 0 THEN 1 ELSE 0 END) AS UniformCount,
       SUM(CASE WHEN ISNULL(T.Shoes, 0) = 0 THEN 1 ELSE 0 END) AS ShoeCount,
       SUM(CASE WHEN ISNULL(T.Jacket, 0) = 0 THEN 1 ELSE 0 END) AS JacketCount
FROM GuardMaster G
INNER JOIN EmployeeMaster E ON E.RefNo = G.FOID
LEFT JOIN GuardTurnout T ON T.GuardID = G.RefNo
WHERE G.EG_Tagg = 'Guard' AND ISNULL(G.ChkLeft, 0) = 0
GROUP BY E.RegionID, E.RefNo, E.GuardName
GO

CREATE TABLE TurnoutDetail_App (
    FOID int,
    ClientName varchar(100),
    GuardName varchar(100),
    UID varchar(20)
);
GO

CREATE PROCEDURE TurnoutDetailReport @FOID int, @RegionID int, @TT varchar(10)
AS
DELETE FROM TurnoutDetail_App WHERE FOID = @FOID;
INSERT INTO TurnoutDetail_App (FOID, ClientName, GuardName, UID)
SELECT G.FOID, U.ClientName, G.GuardName, G.UID
FROM GuardMaster G
LEFT JOIN UnitMaster U ON U.RefNo = G.UnitID
LEFT JOIN GuardTurnout T ON T.GuardID = G.RefNo
WHERE G.FOID = @FOID AND G.RegionID = @RegionID AND G.EG_Tagg = 'Guard' AND ISNULL(G.ChkLeft, 0) = 0
  AND ((@TT = 'Uniform' AND ISNULL(T.Uniform, 0) = 0) OR (@TT = 'Shoes' AND ISNULL(T.Shoes, 0) = 0)
       OR (@TT = 'Jacket' AND ISNULL(T.Jacket, 0) = 0))
GO

-- Unit visit report: the field officers of the units visited on a day
CREATE VIEW VisitReport_FOList_App AS
SELECT DISTINCT V.RegionID, V.VouDt, E.RefNo, E.UID, E.GuardName AS FoName
FROM UnitVisit V INNER JOIN UnitMaster U ON U.RefNo = V.UnitID INNER JOIN EmployeeMaster E ON E.RefNo = U.FOID
GO

-- Shortage report: each field officer's guards short the day before yesterday, yesterday, and in yesterday's
-- month up to yesterday
CREATE VIEW ShortageReport_FOList_App AS
SELECT E.RegionID, E.RefNo, E.UID, E.GuardName AS FoName,
       (SELECT ISNULL(SUM(S.ShortageQty), 0) FROM Shortage S INNER JOIN UnitMaster U ON U.RefNo = S.UnitID
        WHERE U.FOID = E.RefNo AND S.VouDt = CONVERT(date, GETDATE() - 2)) AS beforepreviousValue,
       (SELECT ISNULL(SUM(S.ShortageQty), 0) FROM Shortage S INNER JOIN UnitMaster U ON U.RefNo = S.UnitID
        WHERE U.FOID = E.RefNo AND S.VouDt = CONVERT(date, GETDATE() - 1)) AS previousValue,
       (SELECT ISNULL(SUM(S.ShortageQty), 0) FROM Shortage S INNER JOIN UnitMaster U ON U.RefNo = S.UnitID
        WHERE U.FOID = E.RefNo AND S.VouDt BETWEEN DATEADD(DAY, 1 - DAY(GETDATE() - 1), CONVERT(date, GETDATE() - 1))
                                         AND CONVERT(date, GETDATE() - 1)) AS mtdValue
FROM EmployeeMaster E
WHERE E.RefNo IN (SELECT FOID FROM UnitMaster)
GO

-- Recruitment report: guards that each field officer registered (GuardMaster.JoinDate), this month and in the
-- period (1 April of PeriodYear's StartYear to 31 March)
CREATE VIEW UnitDetail_App_MTD_YTD AS
SELECT G.FOID, U.ClientName, G.JoinDate
FROM GuardMaster G INNER JOIN UnitMaster U ON U.RefNo = G.UnitID
WHERE G.EG_Tagg = 'Guard'
GO

CREATE VIEW RecuitmentReport_FOList_App AS
SELECT E.RegionID, E.RefNo, E.UID, E.GuardName AS FoName,
       (SELECT COUNT(*) FROM UnitDetail_App_MTD_YTD R WHERE R.FOID = E.RefNo
        AND R.JoinDate BETWEEN DATEADD(DAY, 1 - DAY(GETDATE()), CONVERT(date, GETDATE())) AND GETDATE()) AS mtdvalue,
       (SELECT COUNT(*) FROM UnitDetail_App_MTD_YTD R, PeriodYear P WHERE R.FOID = E.RefNo
        AND R.JoinDate BETWEEN CONVERT(datetime, CONVERT(varchar, P.StartYear) + '-04-01')
                           AND CONVERT(datetime, CONVERT(varchar, P.StartYear + 1) + '-03-31')) AS ytdvalue
FROM EmployeeMaster E
WHERE E.RefNo IN (SELECT FOID FROM UnitMaster)
GO

CREATE PROCEDURE PROC_RequitmentDetail_App_MTD_YTD @FOID int, @FromDate datetime, @ToDate datetime
AS
SELECT ClientName, COUNT(*) AS Qty FROM UnitDetail_App_MTD_YTD
WHERE FOID = @FOID AND JoinDate BETWEEN @FromDate AND @ToDate
GROUP BY ClientName ORDER BY ClientName
GO

CREATE PROCEDURE PROC_RequitmentDetail_App @FOID int, @Day int, @MonthName varchar(20), @YearName varchar(4)
AS
SELECT ClientName, COUNT(*) AS Qty FROM UnitDetail_App_MTD_YTD
WHERE FOID = @FOID AND DAY(JoinDate) = @Day AND DATENAME(MONTH, JoinDate) = @MonthName AND YEAR(JoinDate) = @YearName
GROUP BY ClientName ORDER BY ClientName
GO
