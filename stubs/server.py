#!/usr/bin/env python3
"""Stand-in for the app's outside servers (TMDB, the stream sources, the subtitle service).

Usage: python3 stubs/server.py [PORT]  (default 8089)
GET /path answers stubs/data/path.json, or stubs/data/path when that file exists, else 404; the
query is ignored. "{base}" in a file becomes this server's own address.
"""
import http.server
import os
import sys
import urllib.parse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = os.path.normpath(urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)).lstrip("/")
        for name in (path + ".json", path):
            file = os.path.join(DATA, name)
            if os.path.isfile(file):
                with open(file, "rb") as f:
                    body = f.read().replace(b"{base}", f"http://localhost:{self.server.server_port}/".encode())
                self.send_response(200)
                self.send_header("Content-Length", str(len(body)))
                self.end_headers()
                self.wfile.write(body)
                return
        self.send_error(404)


http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
