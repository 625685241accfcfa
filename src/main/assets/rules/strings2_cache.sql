-- Texts of the app-cache rules, by language, empty. Rows come with data updates.
CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER);
INSERT INTO version VALUES (1, 0, 0, 0);
-- One table per rule kind and text: the text of string id `id` in language `lang` (LocalStringDb).
CREATE TABLE cache1_itemname (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE cache1_desc (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE cache1_alertinfo (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE cache2_itemname (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE cache2_desc (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
CREATE TABLE cache2_alertinfo (_id INTEGER PRIMARY KEY, id INTEGER, lang TEXT, value TEXT);
