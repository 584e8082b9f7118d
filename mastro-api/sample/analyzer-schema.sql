-- Schema "PUBLIC" (upper case) of the sample database, for DataSourceAnalyzer: it upper-cases the schema
-- names it is given before it asks the JDBC metadata for their tables. The tables copy the columns of
-- the source tables of source.sql (no rows: the analyzer reads only the metadata).
-- Drop it afterwards (DROP SCHEMA "PUBLIC" CASCADE): ProbeInputSchemaCreator lists the columns of
-- same-named tables of all schemas.
SET client_min_messages = warning;
CREATE SCHEMA IF NOT EXISTS "PUBLIC";
CREATE TABLE IF NOT EXISTS "PUBLIC".person (LIKE public.person);
CREATE TABLE IF NOT EXISTS "PUBLIC".course (LIKE public.course);
CREATE TABLE IF NOT EXISTS "PUBLIC".teaching (LIKE public.teaching);
