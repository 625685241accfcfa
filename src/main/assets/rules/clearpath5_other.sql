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
