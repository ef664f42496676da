#!/usr/bin/env python3
"""Stand-in for the school's PHP servers, which can't be had here.

A small working replacement that answers the calls the app makes, computing each reply from the
request and from a data file (stubs/school.json, or the path given as the first argument):
  POST /admin/post_area/service.php   get_class, get_homework              (form fields)
  POST /admin/post_area/api.php       get_subject, get_assignment          (form fields)
  POST /admin/post_area/app.php       get_events      (news, paged by eid)  (form fields)
  POST /admin/post_area/post.php      get_events_old  (old events)         (form fields)
  POST /gcmapp/register.php, /gcmapp/update.php   device tokens, kept in memory (JSON body)
  GET  /images/<name>                 the pictures in stubs/images/
It listens on 127.0.0.1:80; stubs/hosts points the app's host names at it.
Standard library only: python3 stubs/school_server.py [data.json]
"""
import datetime
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
NO_DATA = [{"NoData": "NoData"}]
devices = {}
devices_lock = threading.Lock()


def load(path):
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def day(text):
    """Reads d-m-yyyy, with or without leading zeros, as the app sends it; None when it is no date."""
    try:
        d, m, y = (int(part) for part in text.split("-"))
        return datetime.date(y, m, d)
    except ValueError:
        return None


class Handler(BaseHTTPRequestHandler):
    data = {}

    def picture(self, name):
        return "http://%s/images/%s" % (self.headers.get("Host", "127.0.0.1"), name)

    def reply(self, status, body, kind="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("ascii")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = os.path.basename(self.path.split("?")[0])
        path = os.path.join(HERE, "images", name)
        if self.path.startswith("/images/") and os.path.isfile(path):
            with open(path, "rb") as f:
                self.reply(200, f.read(), "image/png")
        else:
            self.reply(404, {"error": "not found"})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        route = self.path.split("?")[0]
        if route.startswith("/gcmapp/"):
            try:
                body = json.loads(raw or "{}")
            except ValueError:
                return self.reply(400, {"error": "not JSON"})
            return self.devices(route, body)
        form = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        action = form.get("action", "")
        routes = {
            ("/admin/post_area/service.php", "get_class"): self.get_class,
            ("/admin/post_area/service.php", "get_homework"): self.get_homework,
            ("/admin/post_area/api.php", "get_subject"): self.get_subject,
            ("/admin/post_area/api.php", "get_assignment"): self.get_assignment,
            ("/admin/post_area/app.php", "get_events"): lambda f: self.events("events", f),
            ("/admin/post_area/post.php", "get_events_old"): lambda f: self.events("old_events", f),
        }
        handler = routes.get((route, action))
        if handler is None:
            return self.reply(404, {"error": "unknown call %s %s" % (route, action)})
        self.reply(200, handler(form))

    def get_class(self, form):
        classes = [{"NoData": "YesData", "id": c["id"], "class": c["class"]} for c in self.data["classes"]]
        sections = [{"NoData": "YesData", "id": s["id"], "class": s["class"], "section": s["section"]}
                    for s in self.data["sections"]]
        return {"class": classes or NO_DATA, "section": sections or NO_DATA}

    def get_homework(self, form):
        wanted = day(form.get("date", ""))
        records = [{"NoData": "YesData", "images": ",".join(self.picture(name) for name in h["images"])}
                   for h in self.data["homework"]
                   if h["section"] == form.get("class_id") and wanted is not None
                   and datetime.date.fromisoformat(h["date"]) == wanted]
        return records or NO_DATA

    def get_subject(self, form):
        return [{"status": "success", "grade": g["grade"], "class": g["class"], "subjects": g["subjects"]}
                for g in self.data["subjects"]] or [{"status": "failed"}]

    def get_assignment(self, form):
        rows = [{"status": "success", "assignment_id": a["assignment_id"], "assignment": a["assignment"],
                 "image": self.picture(a["image"])}
                for a in self.data["assignments"]
                if a["grade"] == form.get("grade") and a["subject_id"] == form.get("subject_id")]
        return rows or [{"status": "failed", "message": "no assignments"}]

    def events(self, kind, form):
        newest_first = sorted(self.data[kind], key=lambda e: int(e["eid"]), reverse=True)
        after = int(form.get("eventid") or 0)
        if after:
            newest_first = [e for e in newest_first if int(e["eid"]) < after]
        page = newest_first[:self.data["page_size"]]
        return [dict(e, NoData="YesData", image=self.picture(e["image"])) for e in page] or NO_DATA

    def devices(self, route, body):
        with devices_lock:
            if route == "/gcmapp/register.php":
                token = body.get("regId", "")
                if token:
                    devices[token] = body
                return self.reply(200, [{"isvalid": 1 if token else 0}])
            if route == "/gcmapp/update.php":
                token = body.get("regid", "")
                known = token in devices
                if known:
                    devices[token].update(body)
                return self.reply(200, [{"isvalid": 1 if known else 0}])
        self.reply(404, {"error": "unknown call %s" % route})


def main():
    Handler.data = load(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "school.json"))
    server = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    print("school stub listening on 127.0.0.1:80", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
