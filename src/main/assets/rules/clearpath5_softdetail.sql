-- The engine's local residual data, read only while the cloud cache is off (SessionFactory): no
-- query reads a table of it yet, so it holds its version alone.
CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER);
INSERT INTO version VALUES (1, 0, 0, 0);
