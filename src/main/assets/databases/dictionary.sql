-- dictionary.db: the FTS tables read by DictionaryDatabase (through SQLiteAssetHelper). The rows
-- are copied from dictionaryRM.db, so both hold the same birds; FTSdictionary keeps the Room id as
-- its rowid. user_version is Global.pDB_VER (1). Rebuild with tools/make-dbs.sh.

ATTACH DATABASE 'dictionaryRM.db' AS rm;

CREATE VIRTUAL TABLE FTSdictionary USING fts3(suggest_text_1, suggest_text_2, addval1, addval2, addval3, addval4, addval5, addval6, addval7, addval8, addval9, addval10, addval11, addval12, addval13, addval14, addprops1, addprops2);
INSERT INTO FTSdictionary (rowid, suggest_text_1, suggest_text_2, addval1, addval2, addval3, addval4, addval5, addval6, addval7, addval8, addval9, addval10, addval11, addval12, addval13, addval14, addprops1, addprops2)
 SELECT id, suggest_text_1, suggest_text_2, addval1, addval2, addval3, addval4, addval5, addval6, addval7, addval8, addval9, addval10, addval11, addval12, addval13, addval14, addprops1, addprops2 FROM rm.dictionary ORDER BY id;

CREATE VIRTUAL TABLE FTSpostcodes USING fts3(pc, town, county, latitude, longitude, bob_region, mob_region);
INSERT INTO FTSpostcodes SELECT pc, town, county, latitude, longitude, bob_region, mob_region FROM rm.postcodes ORDER BY pc;

CREATE VIRTUAL TABLE FTSmorepics USING fts3(addval1, type, addval3, addval4, addval5);
INSERT INTO FTSmorepics SELECT addval1, type, addval3, addval4, addval5 FROM rm.morepics;

CREATE VIRTUAL TABLE FTSsounds USING fts3(addval1, addval3, addval4, addval5);
INSERT INTO FTSsounds SELECT addval1, addval3, addval4, addval5 FROM rm.sounds;

DETACH DATABASE rm;
PRAGMA user_version = 1;
