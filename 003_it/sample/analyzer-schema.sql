-- Schema "PUBLIC" (upper case) for DataSourceAnalyzer, which upper-cases the schema names it is given
-- before it asks the JDBC metadata for their tables: one view per source table of source.sql.
SET client_min_messages = warning;
CREATE SCHEMA IF NOT EXISTS "PUBLIC";
CREATE OR REPLACE VIEW "PUBLIC".person AS SELECT * FROM public.person;
CREATE OR REPLACE VIEW "PUBLIC".course AS SELECT * FROM public.course;
CREATE OR REPLACE VIEW "PUBLIC".teaching AS SELECT * FROM public.teaching;
