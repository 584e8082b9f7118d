-- Source tables of the sample specification (PostgreSQL database mastro_sample).
SET client_min_messages = warning;
DROP TABLE IF EXISTS tutoring;
DROP TABLE IF EXISTS teaching;
DROP TABLE IF EXISTS course;
DROP TABLE IF EXISTS person;

CREATE TABLE person (
  id   INTEGER PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  role VARCHAR(20) NOT NULL
);

CREATE TABLE course (
  code  VARCHAR(10) PRIMARY KEY,
  title VARCHAR(100) NOT NULL
);

CREATE TABLE teaching (
  prof_id     INTEGER REFERENCES person(id),
  course_code VARCHAR(10) REFERENCES course(code)
);

-- Read only by the mappings of cc/ (a specification whose data break a disjointness).
CREATE TABLE tutoring (
  student_id  INTEGER REFERENCES person(id),
  course_code VARCHAR(10) REFERENCES course(code)
);

INSERT INTO person VALUES (1, 'Alice', 'student');
INSERT INTO person VALUES (2, 'Bob', 'professor');
INSERT INTO person VALUES (3, 'Carol', 'professor');
INSERT INTO person VALUES (4, 'Dave', 'staff');
INSERT INTO person VALUES (5, 'Zoë', 'staff');

INSERT INTO course VALUES ('DB101', 'Databases');
INSERT INTO course VALUES ('AI201', 'Artificial Intelligence');

INSERT INTO teaching VALUES (2, 'DB101');
INSERT INTO teaching VALUES (4, 'AI201');

INSERT INTO tutoring VALUES (1, 'DB101');
