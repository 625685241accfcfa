-- The engine's app-cache rule database: the tables its cache scans read, empty. Rows come with
-- data updates.
CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER);
INSERT INTO version VALUES (1, 0, 0, 0);
-- Rules keyed by the salted hash of a package name; each text column points into its own table.
CREATE TABLE cache1 (_id INTEGER PRIMARY KEY, pkgname INTEGER, itemname INTEGER, filepath INTEGER,
    alertinfo INTEGER, desc INTEGER, srsid INTEGER, isdeletedir INTEGER, contenttype INTEGER);
CREATE TABLE cache1_t_pkgname (_id INTEGER PRIMARY KEY, val TEXT);
CREATE TABLE cache1_t_itemname (_id INTEGER PRIMARY KEY, val TEXT);
CREATE TABLE cache1_t_filepath (_id INTEGER PRIMARY KEY, val TEXT);
CREATE TABLE cache1_t_alertinfo (_id INTEGER PRIMARY KEY, val TEXT);
CREATE TABLE cache1_t_desc (_id INTEGER PRIMARY KEY, val TEXT);
-- Rules keyed by the plain package name: a folder under the storage root and the regular
-- expressions, one per level, of what to clean in it.
CREATE TABLE cache2 (_id INTEGER PRIMARY KEY, pkgname TEXT, itemname TEXT, filepath TEXT,
    subpath TEXT, alertinfo TEXT, srsid INTEGER, desc TEXT, isdeletedir INTEGER, contenttype INTEGER);
-- Packages whose cache is never cleaned.
CREATE TABLE cachew (pkgname INTEGER);
