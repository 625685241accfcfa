-- Texts of the system-cache rules, by language, empty. Rows come with data updates.
CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER);
INSERT INTO version VALUES (1, 0, 0, 0);
-- One table per rule kind and text: the text of string id `id` in language `lang` (LocalStringDb).
CREATE TABLE syscache_itemname (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE syscache_desc (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE syscache_alertinfo (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
