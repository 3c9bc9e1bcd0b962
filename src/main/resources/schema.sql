-- The entity tables the report plug-ins query, one table per entity number. A property path with
-- dots (personid.number) is a column of that very name.
CREATE TABLE wtdtd_attrecordbase (id BIGINT PRIMARY KEY, versionid BIGINT, personid BIGINT, "personid.number" VARCHAR(50),
    "attmain.personid.name" VARCHAR(100), owndate DATE, datetype VARCHAR(10), shiftvid BIGINT, orgid BIGINT,
    departmentvid BIGINT, companyvid BIGINT, positionvid BIGINT, jobvid BIGINT, mode VARCHAR(10), perattperiodid BIGINT,
    calculatedate TIMESTAMP, createtime TIMESTAMP, reckoner BIGINT, attfileid BIGINT, attfilevid BIGINT,
    "attfilevid.personnum" VARCHAR(50), "attfilevid.empgroup" BIGINT, "attfilevid.empgroup.number" VARCHAR(50),
    "attfilevid.dependencytype" VARCHAR(10), "attfilevid.agreedlocation" BIGINT, "attfilevid.workplace" BIGINT,
    "attfilevid.dependency" BIGINT, affiliateadminorgvid BIGINT, managescopevid BIGINT);

CREATE TABLE wtdtd_attrecorddetail (id BIGINT PRIMARY KEY, attmain BIGINT, orgid BIGINT, owndate DATE,
    perattperiodid BIGINT, attitemid BIGINT, "attitemid.name" VARCHAR(100), "attitemid.number" VARCHAR(50),
    attitemvid BIGINT, attitemtype VARCHAR(10), valuelong DECIMAL(20, 4), valuestring VARCHAR(100));

CREATE TABLE wtctd_atttotalbase (id BIGINT PRIMARY KEY, personid BIGINT, "personid.number" VARCHAR(50), orgid BIGINT,
    perattperiodid BIGINT, attperattperiodid BIGINT, perperiodbegindate DATE, perperiodenddate DATE,
    calculatedate TIMESTAMP, reckoner BIGINT, positionvid BIGINT, jobvid BIGINT, companyvid BIGINT, departmentvid BIGINT,
    attfileid BIGINT, attfilevid BIGINT, "attfilevid.personnum" VARCHAR(50), "attfilevid.empgroup" BIGINT,
    "attfilevid.empgroup.number" VARCHAR(50), "attfilevid.dependency" BIGINT, "attfilevid.dependencytype" VARCHAR(10),
    "attfilevid.agreedlocation" BIGINT, "attfilevid.workplace" BIGINT, affiliateadminorgvid BIGINT, managescopevid BIGINT);

CREATE TABLE wtctd_atttotaldetail (id BIGINT PRIMARY KEY, attmain BIGINT, perattperiodid BIGINT,
    perperiodbegindate DATE, perperiodenddate DATE, attitemid BIGINT, "attitemid.dataaccuracy" INT, attitemvid BIGINT,
    "attitemvid.number" VARCHAR(50), "attitemvid.isorginattitem" BOOLEAN, valuelong DECIMAL(20, 4));

CREATE TABLE wtbd_attitem (id BIGINT PRIMARY KEY, number VARCHAR(50), name VARCHAR(100), dataaccuracy INT);

CREATE TABLE wtp_qtlinedetail (id BIGINT PRIMARY KEY, orgid BIGINT, attfileid BIGINT,
    "attfileid.empgroup.number" VARCHAR(50), attfilebo BIGINT, qttype BIGINT, busstatus VARCHAR(10),
    initstatus VARCHAR(10), genstartdate DATE, genenddate DATE, usestartdate DATE, useenddate DATE,
    periodcircleid BIGINT, periodnum INT, ownvalue DECIMAL(20, 4), usedvalue DECIMAL(20, 4), useodvalue DECIMAL(20, 4),
    ownvalueid BIGINT, usedvalueid BIGINT, useodvalueid BIGINT, pastvalueid BIGINT, cdedvalueid BIGINT,
    genvalueid BIGINT, "genvalueid.attitemvid" BIGINT, "genvalueid.gentime" TIMESTAMP,
    invalidvalueid BIGINT, "invalidvalueid.attitemvid" BIGINT, "invalidvalueid.gentime" TIMESTAMP,
    slementvalueid BIGINT, "slementvalueid.attitemvid" BIGINT, "slementvalueid.gentime" TIMESTAMP);

CREATE TABLE wtp_attfilebase (id BIGINT PRIMARY KEY, boid BIGINT, name VARCHAR(100), iscurrentversion BOOLEAN,
    usablestatus VARCHAR(10), attstatus VARCHAR(10));

-- Stand-in permission table: the orgs a user may see; a user without rows may see every org.
CREATE TABLE wtc_userpermorg (userid BIGINT, orgid BIGINT);
