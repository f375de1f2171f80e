"""Stand-in for the app's two servers, which can't be had here: the CMS (http://q.cms.example, port 80)
and Weibo's API (https://api.weibo.com, port 443, with a self-signed certificate made at start into
target/tls and trusted by the tests' JVM setting). Runs on 127.0.0.1; stubs/hosts points both names here.
Data comes from stubs/data.json and is kept in memory. Weibo's sign-in is a plain stand-in: any
non-empty name gets a token. Run from the project's root: python3 stubs/server.py"""
import json, os, secrets, ssl, struct, subprocess, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

D = json.load(open(os.path.join(os.path.dirname(__file__), "data.json"), encoding="utf-8"))
W = D["weibo"]
users, tokens, feedback, lock = {}, {}, [], threading.Lock()


def png(path):
    c = zlib.crc32(path.encode()).to_bytes(4, "big")[:3]
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    raw = b"".join(b"\0" + c * 32 for _ in range(32))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 32, 32, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def page(items, q, start=0):
    off, n = int(q.get("offset", start)), int(q.get("count", 10))
    return items[off:off + n]


def status(s):
    out = {k: s[k] for k in ("id", "created_at", "text", "source") if k in s}
    out.update(thumbnail_pic=s.get("thumbnail_pic", ""), bmiddle_pic=s.get("bmiddle_pic", ""),
               comments_count=len(s["comments"]), reposts_count=s["reposts"], user=W["users"][s["uid"]])
    if s.get("retweeted"):
        out["retweeted_status"] = status(next(r for r in W["statuses"] if r["id"] == s["retweeted"]))
    return out


def cms(q, form):
    a = q.get("action")
    if a == "reg":
        with lock:
            uid = str(len(users) + 1)
            users[uid] = q
        print("registered", uid, q, flush=True)
        return {"uid": uid}
    if a == "part":
        return {"list": D["parts"]}
    if a == "list":
        return {"list": page(D["lists"].get(q.get("sa"), []), q)}
    if a == "pic":
        return {"list": page(D["pics"].get(q.get("sa"), []), q)}
    if a == "q.q50.detail":
        songs = D["lists"]["q50"]
        i = next(i for i, s in enumerate(songs) if s["id"] == q.get("id"))
        s = songs[i]
        return {"order": str(i + 1), "song": s["title"], "singer": s["singer"], "des": s["des"], "from": s["from"],
                "cover_url": s["icon"], "mp3_length": s["mp3_length"], "mp3_url": s["mp3_url"],
                "share_url": "http://q.cms.example/share/" + s["id"]}
    if a == "article":
        return next(i for l in D["lists"].values() for i in l if i["id"] == q.get("id") and "content" in i)
    if a == "push":
        return D["push"]
    if a == "feedback":
        if not form.get("content", "").strip():
            raise ValueError("empty feedback")
        feedback.append(form["content"])
        print("feedback", q.get("uid"), form["content"], flush=True)
        return {"code": 1}


def weibo(path, q, form):
    if path == "/2/statuses/user_timeline.json":
        mine = [status(s) for s in W["statuses"] if s["uid"] == q.get("uid")]
        n = int(q.get("count", 20))
        return {"statuses": mine[(int(q.get("page", 1)) - 1) * n:][:n]}
    if path == "/2/comments/show.json":
        s = next(s for s in W["statuses"] if s["id"] == q.get("id"))
        return {"comments": [dict(c, user=W["users"][c["uid"]]) for c in s["comments"]]}
    if path == "/oauth2/access_token":
        name = form.get("username", "").strip()
        if not name:
            return None
        with lock:
            uid = next((u for u, v in W["users"].items() if v["name"] == name), None)
            if uid is None:
                uid = str(1001 + len(W["users"]))
                W["users"][uid] = {"name": name, "profile_image_url": "http://q.cms.example/upload/u%s.png" % uid}
            token = secrets.token_hex(16)
            tokens[token] = uid
        return {"access_token": token, "uid": uid}
    if path == "/2/statuses/update.json":
        uid = tokens.get(form.get("access_token"))
        if uid is None:
            return None
        with lock:
            s = {"id": str(9001 + len(W["statuses"])), "uid": uid, "text": form.get("status", ""), "reposts": 0,
                 "created_at": time.strftime("%a %b %d %H:%M:%S +0000 %Y", time.gmtime()), "comments": [],
                 "source": "<a href=\"http://q.cms.example\">Q音乐客户端</a>"}
            W["statuses"].insert(0, s)
        return status(s)


class Handler(BaseHTTPRequestHandler):
    def answer(self, form):
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        code, body, kind = 200, b"", "application/json; charset=utf-8"
        try:
            if u.path.startswith("/upload/"):
                body, kind = (png(u.path), "image/png") if u.path.endswith(".png") else (b"ID3" + bytes(125), "audio/mpeg")
            else:
                r = weibo(u.path, q, form) if self.server.server_port == PORTS[1] else cms(q, form)
                if r is None:
                    code = 401
                body = json.dumps(r, ensure_ascii=False).encode()
        except Exception as e:
            code, body = 400, json.dumps({"error": str(e)}).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer({})

    def do_POST(self):
        data = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        self.answer({k: v[0] for k, v in parse_qs(data).items()})


PORTS = (80, 443)

if __name__ == "__main__":
    tls = "target/tls"
    if not os.path.exists(tls + "/truststore.p12"):
        os.makedirs(tls, exist_ok=True)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", tls + "/key.pem", "-out",
                        tls + "/cert.pem", "-days", "3650", "-subj", "/CN=api.weibo.com", "-addext",
                        "subjectAltName=DNS:api.weibo.com"], check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "weibo", "-file", tls + "/cert.pem", "-keystore",
                        tls + "/truststore.p12", "-storetype", "PKCS12", "-storepass", "changeit"], check=True,
                       capture_output=True)
    https = ThreadingHTTPServer(("127.0.0.1", PORTS[1]), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(tls + "/cert.pem", tls + "/key.pem")
    https.socket = ctx.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    print("stand-in serving on 127.0.0.1:%d and :%d" % PORTS, flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORTS[0]), Handler).serve_forever()
