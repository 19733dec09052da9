-- BTOLoc.db: the FTS tables read by BTOLocDatabase (through SQLiteAssetHelper), copied from the
-- locmain and cty tables of dictionaryRM.db. user_version is Global.pDB_BTO_VER (1). Rebuild with
-- tools/make-dbs.sh.

ATTACH DATABASE 'dictionaryRM.db' AS rm;

CREATE VIRTUAL TABLE FTSLocDBMain USING fts3(name, region, season, tot_per);
INSERT INTO FTSLocDBMain SELECT name, region, season, tot_per FROM rm.locmain ORDER BY id;

CREATE VIRTUAL TABLE FTSCty USING fts3(name, cty, stat);
INSERT INTO FTSCty SELECT name, cty, stat FROM rm.cty ORDER BY cty, name;

DETACH DATABASE rm;
PRAGMA user_version = 1;
