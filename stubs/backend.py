#!/usr/bin/env python3
"""Stand-in for the app's Supabase backend, which can't be had here: its auth service (/auth/v1),
its REST data API (/rest/v1), the edge function "new-member" (/functions/v1) and the public files of
its storage (/storage/v1/object/public/<bucket>/<file>, served from the folder storage/ beside this file,
which holds placeholder art). Python's standard library only, with an in-memory SQLite database seeded
from seed.sql beside this file.

    python3 stubs/backend.py [port]      (default 54321, the port of InvestusConfig.SUPABASE_URL)
"""
import datetime, json, mimetypes, os, re, secrets, sqlite3, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

API_KEY = "investus-local-anon-key"
MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
NAME = re.compile(r"^[a-z_][a-z0-9_]*$")
STORAGE = os.path.join(os.path.dirname(os.path.realpath(__file__)), "storage")


class Backend:
    def __init__(self):
        self.db = sqlite3.connect(":memory:", check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        self.lock = threading.Lock()
        self.access, self.refresh = {}, {}  # token -> email
        with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.sql")) as seed:
            self.db.executescript(seed.read())
        today = datetime.date.today()
        last = (today.replace(day=1) - datetime.timedelta(days=1))
        for tag, day in (("PREVIOUS", last), ("CURRENT", today)):
            period = f"{MONTHS[day.month - 1]} {day.year}"
            self.db.execute("INSERT OR IGNORE INTO payment_periods (period) VALUES (?)", (period,))
            self.db.execute("UPDATE contributions SET contribution_date = ?, created_at = replace(created_at, ?, ?) "
                            "WHERE contribution_date = ?", (period, tag, day.strftime("%Y-%m"), tag))
        self.db.execute("INSERT INTO periods_now VALUES (?, ?)",
                        (f"{MONTHS[today.month - 1]} {today.year}", f"{MONTHS[last.month - 1]} {last.year}"))
        self.db.commit()

    def columns(self, table):
        known = {r[0] for r in self.db.execute("SELECT name FROM sqlite_master WHERE type IN ('table', 'view')")}
        if table not in known or table in ("auth_users", "periods_now"):
            raise ApiError(404, {"message": f'relation "{table}" does not exist', "code": "42P01", "hint": None, "details": None})
        return [r[0] for r in self.db.execute("SELECT name FROM pragma_table_info(?)", (table,))]

    def user(self, email):
        row = self.db.execute("SELECT id FROM auth_users WHERE email = ?", (email,)).fetchone()
        return {"id": str(row["id"]), "aud": "authenticated", "email": email}

    def session(self, email):
        access, refresh = secrets.token_hex(16), secrets.token_hex(16)
        self.access[access] = self.refresh[refresh] = email
        return {"access_token": access, "refresh_token": refresh, "expires_in": 3600, "token_type": "bearer",
                "user": self.user(email)}

    def auth(self, method, path, query, body, token):
        if path == "token" and method == "POST":
            if query.get("grant_type") == "password":
                row = self.db.execute("SELECT email FROM auth_users WHERE email = ? AND password = ?",
                                      (body.get("email"), body.get("password"))).fetchone()
                if row:
                    return 200, self.session(row["email"])
                raise ApiError(400, {"error": "invalid_grant", "error_description": "Invalid login credentials"})
            if query.get("grant_type") == "refresh_token":
                email = self.refresh.pop(body.get("refresh_token"), None)
                if email:
                    return 200, self.session(email)
                raise ApiError(400, {"error": "invalid_grant", "error_description": "Invalid Refresh Token"})
        if path == "recover" and method == "POST":
            if self.db.execute("SELECT 1 FROM auth_users WHERE email = ?", (body.get("email"),)).fetchone():
                return 200, {}
            raise ApiError(400, {"msg": "User not found"})
        email = self.access.get(token)
        if email is None:
            raise ApiError(401, {"msg": "Invalid token"})
        if path == "user" and method == "PUT":
            if not body.get("password"):
                raise ApiError(422, {"msg": "Password is required"})
            self.db.execute("UPDATE auth_users SET password = ? WHERE email = ?", (body["password"], email))
            return 200, self.user(email)
        if path == "logout" and method == "POST":
            for tokens in (self.access, self.refresh):
                for key in [k for k, v in tokens.items() if v == email]:
                    del tokens[key]
            return 204, None
        raise ApiError(404, {"msg": "Not found"})

    def select(self, table, query):
        columns = self.columns(table)
        picked = columns if query.get("select", "*") == "*" else query["select"].split(",")
        where, values, named = [], [], list(picked)
        for key, value in query.items():
            if key == "select":
                continue
            conditions = value[1:-1].split(",") if key == "and" else [f"{key}.{value}"]
            for condition in conditions:
                column, op, operand = condition.split(".", 2)
                if op not in ("eq", "neq"):
                    raise ApiError(400, {"message": f"unsupported operator {op}", "code": "PGRST100", "hint": None, "details": None})
                named.append(column)
                where.append(f"{column} {'=' if op == 'eq' else '<>'} ?")
                values.append(operand)
        for column in named:
            if column not in columns:
                raise ApiError(400, {"message": f"column {table}.{column} does not exist", "code": "42703", "hint": None, "details": None})
        sql = f"SELECT {', '.join(picked)} FROM {table}" + (f" WHERE {' AND '.join(where)}" if where else "")
        return 200, [dict(row) for row in self.db.execute(sql, values)]

    def insert(self, table, rows):
        columns = self.columns(table)
        rows = rows if isinstance(rows, list) else [rows]
        inserted = []
        for row in rows:
            row = dict(row)
            if "created_at" in columns:
                row.setdefault("created_at", datetime.datetime.now(datetime.timezone.utc).isoformat(timespec="seconds"))
            for column in row:
                if column not in columns or not NAME.match(column):
                    raise ApiError(400, {"message": f"column {table}.{column} does not exist", "code": "42703", "hint": None, "details": None})
            cursor = self.db.execute(f"INSERT INTO {table} ({', '.join(row)}) VALUES ({', '.join('?' * len(row))})",
                                     list(row.values()))
            inserted.append(dict(self.db.execute(f"SELECT * FROM {table} WHERE rowid = ?", (cursor.lastrowid,)).fetchone()))
        self.db.commit()
        return 201, inserted

    def new_member(self, body):
        fields = ("first_name", "last_name", "email", "phone_number")
        if not all(body.get(f) for f in fields):
            return 400, {"error": "first_name, last_name, email and phone_number are required"}
        if self.db.execute("SELECT 1 FROM members WHERE email = ?", (body["email"],)).fetchone():
            return 409, {"error": "A member with this email already exists"}
        row = {f: body[f] for f in fields}
        row.update(role="Member", date_joined=datetime.date.today().isoformat())
        return 200, self.insert("members", [row])[1][0]

    def public_object(self, bucket, name):
        file = os.path.realpath(os.path.join(STORAGE, bucket, name))
        if os.path.dirname(os.path.dirname(file)) != STORAGE or not os.path.isfile(file):
            raise ApiError(404, {"statusCode": "404", "error": "not_found", "message": "Object not found"})
        with open(file, "rb") as data:
            return 200, data.read()

    def handle(self, method, url, headers, raw):
        parts = urlsplit(url)
        path = parts.path.strip("/").split("/")
        if path[:4] == ["storage", "v1", "object", "public"] and len(path) == 6 and method == "GET":
            return self.public_object(path[4], path[5])
        if headers.get("apikey") != API_KEY:
            raise ApiError(401, {"message": "Invalid API key"})
        query = dict(parse_qsl(parts.query, keep_blank_values=True))
        body = json.loads(raw) if raw else {}
        token = (headers.get("Authorization") or "").removeprefix("Bearer ")
        with self.lock:
            if path[:2] == ["auth", "v1"] and len(path) == 3:
                return self.auth(method, path[2], query, body, token)
            if path[:2] == ["rest", "v1"] and len(path) == 3 and method == "GET":
                return self.select(path[2], query)
            if path[:2] == ["rest", "v1"] and len(path) == 3 and method == "POST":
                return self.insert(path[2], body)
            if path == ["functions", "v1", "new-member"] and method == "POST":
                return self.new_member(body)
        raise ApiError(404, {"message": "Not found"})


class ApiError(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def serve(port):
    backend = Backend()

    class Handler(BaseHTTPRequestHandler):
        def answer(self):
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            try:
                status, body = backend.handle(self.command, self.path, self.headers, raw)
            except ApiError as error:
                status, body = error.status, error.body
            except (ValueError, KeyError, sqlite3.Error) as error:
                status, body = 400, {"message": str(error), "code": "PGRST000", "hint": None, "details": None}
            if isinstance(body, bytes):
                data, kind = body, mimetypes.guess_type(urlsplit(self.path).path)[0] or "application/octet-stream"
            else:
                data, kind = b"" if body is None else json.dumps(body).encode(), "application/json"
            self.send_response(status)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        do_GET = do_POST = do_PUT = answer

        def log_message(self, *args):
            pass

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"backend stand-in listening on http://localhost:{port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    serve(int(sys.argv[1]) if len(sys.argv) > 1 else 54321)
