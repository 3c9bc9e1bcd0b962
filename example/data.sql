-- Sample data of the example host: two attendance orgs (100, 200), two periods (11: 2026-11, 12: 2026-12),
-- three people (files 501 A001, 502 A002, 503 A003) and three attendance items (1001, 1002, 1003).
INSERT INTO wtbd_attitem VALUES (1001, 'ITEM001', '出勤时长', 2), (1002, 'ITEM002', '迟到次数', 0), (1003, 'ITEM003', '加班时长', 2);

INSERT INTO wtdtd_attrecordbase (id, versionid, personid, "personid.number", "attmain.personid.name", owndate, orgid,
    perattperiodid, calculatedate, attfileid, attfilevid, "attfilevid.personnum", "attfilevid.empgroup", "attfilevid.empgroup.number", datetype) VALUES
    (1, 1, 902, 'P002', '李四', '2026-11-02', 100, 11, '2026-12-01 08:00:00', 502, 5021, 'A002', 31, 'EG01', '1'),
    (2, 1, 901, 'P001', '张三', '2026-11-03', 100, 11, '2026-12-01 08:00:00', 501, 5011, 'A001', 31, 'EG01', '1'),
    (3, 1, 901, 'P001', '张三', '2026-11-02', 100, 11, '2026-12-01 08:00:00', 501, 5011, 'A001', 31, 'EG01', '2'),
    (4, 1, 902, 'P002', '李四', '2026-12-01', 100, 12, '2027-01-01 08:00:00', 502, 5021, 'A002', 31, 'EG01', '1'),
    (5, 1, 903, 'P003', '王五', '2026-11-02', 200, 11, '2026-12-01 08:00:00', 503, 5031, 'A003', 32, 'EG02', '1');

INSERT INTO wtdtd_attrecorddetail (id, attmain, orgid, owndate, perattperiodid, attitemid, "attitemid.name",
    "attitemid.number", attitemvid, attitemtype, valuelong, valuestring) VALUES
    (101, 1, 100, '2026-11-02', 11, 1001, '出勤时长', 'ITEM001', 10011, '0', 8, '8'),
    (102, 1, 100, '2026-11-02', 11, 1002, '迟到次数', 'ITEM002', 10021, '0', 1, '1'),
    (103, 2, 100, '2026-11-03', 11, 1002, '迟到次数', 'ITEM002', 10021, '0', 2, '2'),
    (104, 2, 100, '2026-11-03', 11, 1001, '出勤时长', 'ITEM001', 10011, '0', 7.5, '7.5'),
    (105, 3, 100, '2026-11-02', 11, 1001, '出勤时长', 'ITEM001', 10011, '0', 9.25, '9.25'),
    (106, 4, 100, '2026-12-01', 12, 1001, '出勤时长', 'ITEM001', 10011, '0', 8, '8'),
    (107, 5, 200, '2026-11-02', 11, 1001, '出勤时长', 'ITEM001', 10011, '0', 6, '6');

INSERT INTO wtctd_atttotalbase (id, personid, "personid.number", orgid, perattperiodid, perperiodbegindate,
    perperiodenddate, attfileid, attfilevid, "attfilevid.personnum", "attfilevid.empgroup", "attfilevid.empgroup.number") VALUES
    (11, 902, 'P002', 100, 11, '2026-11-01', '2026-11-30', 502, 5021, 'A002', 31, 'EG01'),
    (12, 901, 'P001', 100, 11, '2026-11-01', '2026-11-30', 501, 5011, 'A001', 31, 'EG01'),
    (13, 901, 'P001', 100, 12, '2026-12-01', '2026-12-31', 501, 5011, 'A001', 31, 'EG01'),
    (14, 903, 'P003', 200, 11, '2026-11-01', '2026-11-30', 503, 5031, 'A003', 32, 'EG02');

INSERT INTO wtctd_atttotaldetail (id, attmain, perattperiodid, perperiodbegindate, perperiodenddate, attitemid,
    "attitemid.dataaccuracy", attitemvid, "attitemvid.number", "attitemvid.isorginattitem", valuelong) VALUES
    (201, 11, 11, '2026-11-01', '2026-11-30', 1001, 2, 10011, 'ITEM001', TRUE, 160.5),
    (202, 12, 11, '2026-11-01', '2026-11-30', 1003, 2, 10031, 'ITEM003', TRUE, 2.346),
    (203, 12, 11, '2026-11-01', '2026-11-30', 1001, 2, 10011, 'ITEM001', TRUE, 2.345),
    (204, 13, 12, '2026-12-01', '2026-12-31', 1001, 2, 10011, 'ITEM001', TRUE, 150),
    (205, 14, 11, '2026-11-01', '2026-11-30', 1001, 2, 10011, 'ITEM001', TRUE, 100);

-- Quota lines of file 601 (quota type 701, 2026) and its attendance files; file 602's current version is discarded.
INSERT INTO wtp_attfilebase VALUES (1, 601, '张三', TRUE, '1', '1'), (2, 602, '李四', TRUE, '-1', '1'),
    (3, 602, '李四', FALSE, '1', '1');

INSERT INTO wtp_qtlinedetail (id, orgid, attfileid, "attfileid.empgroup.number", attfilebo, qttype, busstatus, initstatus, genstartdate, genenddate,
    usestartdate, useenddate, ownvalue, usedvalue, useodvalue, ownvalueid, usedvalueid, pastvalueid, invalidvalueid,
    cdedvalueid, slementvalueid) VALUES
    (301, 100, 6011, 'EG01', 601, 701, '0', '2', '2026-01-01', '2026-12-31', '2026-01-01', '2026-12-31', 10, 5, 0, 8501, 8001, 8101, 8201, 8301, 8401),
    (302, 100, 6011, 'EG01', 601, 701, '0', '2', '2025-01-01', '2025-12-31', '2025-01-01', '2026-06-30', 5, 0, 0, 8502, NULL, 8102, NULL, 8302, 8402),
    (303, 100, 6011, 'EG01', 601, 701, '1', '2', '2026-01-01', '2026-12-31', '2026-01-01', '2026-12-31', 3, 3, 0, 8503, 8003, 8103, 8203, 8303, 8403),
    (304, 100, 6011, 'EG01', 601, 702, '0', '2', '2026-01-01', '2026-12-31', '2026-01-01', '2026-12-31', 4, 1, 0, 8504, 8004, 8104, 8204, 8304, 8404);

-- The grid rows of the quota usage summary: the host's input, in the table named after the form.
CREATE TABLE wtte_qtsummary (attfilebo BIGINT, "attfilebo.name" VARCHAR(100), qtname BIGINT, ownvalue DECIMAL(20, 4),
    usablevalue DECIMAL(20, 4), freezevalue DECIMAL(20, 4), usedvalue DECIMAL(20, 4), useodvalue DECIMAL(20, 4),
    pastvalue DECIMAL(20, 4), invalidvalue DECIMAL(20, 4), cdedvalue DECIMAL(20, 4), settlementvalue DECIMAL(20, 4));
INSERT INTO wtte_qtsummary VALUES (601, '张三', 701, 15, 4, 1, 5, 0, 2, 1.5, 1, 0.5),
    (602, '李四', 701, 10, 10, 0, 0, 0, NULL, NULL, 0, 0);

-- User 2 may see org 100 only; every other user may see every org.
INSERT INTO wtc_userpermorg VALUES (2, 100);
