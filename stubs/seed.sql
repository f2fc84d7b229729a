-- Schema and seed data of the backend stand-in (backend.py). Rows whose contribution_date is
-- 'CURRENT' or 'PREVIOUS' get this month's and last month's period ("MMM yyyy") when the server
-- starts, and their created_at days ('CURRENT-05T...') fall in those months.
CREATE TABLE app_config (id INTEGER PRIMARY KEY AUTOINCREMENT, config TEXT NOT NULL, value TEXT NOT NULL);
CREATE TABLE members (
    id INTEGER PRIMARY KEY AUTOINCREMENT, first_name TEXT NOT NULL, last_name TEXT NOT NULL,
    email TEXT NOT NULL UNIQUE, role TEXT NOT NULL, date_joined TEXT NOT NULL, phone_number TEXT NOT NULL,
    avatar_url TEXT NOT NULL DEFAULT '', outstanding_contribution INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE payment_periods (id INTEGER PRIMARY KEY AUTOINCREMENT, period TEXT NOT NULL UNIQUE);
CREATE TABLE contributions (
    id INTEGER PRIMARY KEY AUTOINCREMENT, contributor_id INTEGER NOT NULL REFERENCES members(id),
    contribution INTEGER NOT NULL, contribution_date TEXT NOT NULL, created_at TEXT NOT NULL
);
CREATE TABLE auth_users (id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT NOT NULL UNIQUE, password TEXT NOT NULL);
CREATE TABLE periods_now (current_period TEXT NOT NULL, last_period TEXT NOT NULL);

CREATE VIEW member_contributions AS
    SELECT c.id, c.contributor_id AS user_id, m.first_name, m.last_name, c.contribution, c.contribution_date, c.created_at
    FROM contributions c JOIN members m ON m.id = c.contributor_id;
CREATE VIEW contribution_summary AS
    SELECT COALESCE(SUM(c.contribution), 0) AS total,
           COALESCE(SUM(CASE WHEN c.contribution_date = p.current_period THEN c.contribution END), 0) AS current_month_total,
           COALESCE(SUM(CASE WHEN c.contribution_date = p.last_period THEN c.contribution END), 0) AS last_month_total
    FROM periods_now p LEFT JOIN contributions c;

INSERT INTO app_config (config, value) VALUES
    ('amount', '5000'),
    ('manifesto', 'Members save together every month and support one another.');
INSERT INTO members (first_name, last_name, email, role, date_joined, phone_number, avatar_url, outstanding_contribution) VALUES
    ('Alice', 'Admin', 'alice@investus.test', 'Admin', '2024-01-10', '254700000001', '', 0),
    ('Chris', 'Chair', 'chris@investus.test', 'Chairman', '2024-01-10', '254700000002', '', 0),
    ('Tessa', 'Treasurer', 'tessa@investus.test', 'Treasurer', '2024-01-12', '254700000003', '', 0),
    ('Sara', 'Secretary', 'sara@investus.test', 'Secretary', '2024-02-01', '254700000004', '', 0),
    ('Ivan', 'Tech', 'ivan@investus.test', 'IT', '2024-02-15', '254700000005', '', 0),
    ('Mary', 'Member', 'mary@investus.test', 'Member', '2024-03-01', '254700000006', '', 8000),
    ('Tom', 'Tester', 'tom@investus.test', 'Test', '2024-03-05', '254700000007', '', 0);
INSERT INTO auth_users (email, password) VALUES
    ('alice@investus.test', 'alice-pass'),
    ('tessa@investus.test', 'tessa-pass'),
    ('ivan@investus.test', 'ivan-pass'),
    ('mary@investus.test', 'mary-pass'),
    ('nomember@investus.test', 'nomember-pass');
INSERT INTO payment_periods (period) VALUES ('Sep 2025'), ('Oct 2025');
INSERT INTO contributions (contributor_id, contribution, contribution_date, created_at) VALUES
    (3, 4000, 'Sep 2025', '2025-09-05T09:00:00+00:00'),
    (6, 4000, 'Sep 2025', '2025-09-05T09:30:00+00:00'),
    (2, 4000, 'Oct 2025', '2025-10-07T10:00:00+00:00'),
    (4, 4000, 'PREVIOUS', 'PREVIOUS-03T08:00:00+00:00'),
    (5, 4000, 'PREVIOUS', 'PREVIOUS-04T08:00:00+00:00'),
    (2, 5000, 'CURRENT', 'CURRENT-01T11:00:00+00:00'),
    (3, 5000, 'CURRENT', 'CURRENT-01T12:00:00+00:00');
