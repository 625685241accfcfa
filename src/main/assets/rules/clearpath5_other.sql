-- The engine's "other" rule database: the tables its scans read, empty. Rows come with data updates.
CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER);
INSERT INTO version VALUES (1, 0, 0, 0);
-- Ad SDK folders: path relative to the storage root, name of the SDK (AdDirScanTask).
CREATE TABLE adpath (path TEXT, name TEXT);
-- Fixed system junk files: path relative to the storage root, description (SysFixedFileScanTask).
CREATE TABLE sysfixedfile (path TEXT, desc TEXT);
-- What each app's system cache holds: description, alert, string id, type, package name
-- (SysCacheScanTask).
CREATE TABLE syscache (desc TEXT, alertinfo TEXT, srsid INTEGER, type INTEGER, pkgname TEXT);
-- Apps' private data worth cleaning: package, tip text and its string id, file count (1: the file
-- at path inside the app's data folder), whether it is preselected (AppDataCleaner).
CREATE TABLE privacy_new (_id INTEGER PRIMARY KEY, pkgname TEXT, tips TEXT, srsid INTEGER, checktype INTEGER, path TEXT, ispriority INTEGER);
-- Apps' search-suggestion providers: package, authority, ids of entries not counted
-- (SearchHistoryCleaner).
CREATE TABLE searchhistory (_id INTEGER PRIMARY KEY, pkgname TEXT, authority TEXT, useless TEXT);
-- Paths the residual scan leaves alone: type, fixed path, pattern, file or folder, check and display
-- type (WhiteInfoManager).
CREATE TABLE ignorelist (type INTEGER, fixpath TEXT, regpath TEXT, isFile INTEGER, checktype INTEGER, displaytype INTEGER);
-- Folders the APK scan looks into: kind, Base64 path, depth, flags (TordaTiaProvider).
CREATE TABLE localpathlist (type INTEGER, path TEXT, level INTEGER, flag INTEGER);
