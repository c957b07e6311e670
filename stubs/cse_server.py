#!/usr/bin/env python3
"""Stand-in for the hosted site-search service, for runs and the example only.

It answers the three calls that CseSearch makes (search, hot words, suggestions) from the
documents in docs.json beside it. The library reaches it through the JVM's proxy properties
(http.proxyHost=127.0.0.1, http.proxyPort=PORT), so request lines arrive in absolute form.

    python3 stubs/cse_server.py [port]      (default 8090)
"""
import collections
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, parse_qsl, urlsplit

DOCS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "docs.json"), encoding="utf-8"))
SEARCHED = collections.defaultdict(collections.Counter)  # sid -> searched words
TEMPLATES = (1, 2, 3, 5, 6, 8)
BASIC = ("title", "abstract", "image", "linkurl", "timeshow", "dispurl")


def flatten(fields, prefix=""):
	"""Nested fields become one level: {"price": {"new": 1}} gives {"price_new": 1}."""
	flat = {}
	for key, value in fields.items():
		if isinstance(value, dict):
			flat.update(flatten(value, prefix + key + "_"))
		else:
			flat[prefix + key] = value
	return flat


def matches(doc, words, titles_only):
	text = (doc.get("title") or "") + ("" if titles_only else " " + (doc.get("abstract") or ""))
	return all(word in text for word in words)


def filtered(docs, flt):
	"""flt is itself a query string: key=value, or key[]=a&key[]=b for one of several values."""
	wanted = collections.defaultdict(list)
	for key, value in parse_qsl(flt):
		wanted[key[:-2] if key.endswith("[]") else key].append(value)
	return [d for d in docs if all(str(d.get(key)) in values for key, values in wanted.items())]


def ordered(docs, orders):
	"""lds sorts newest first by timeshow; field / -field by that field up / down. The first order leads."""
	for order in reversed(orders):
		field, down = ("timeshow", True) if order == "lds" else (order.lstrip("-"), order.startswith("-"))
		have = [d for d in docs if d.get(field) is not None]
		have.sort(key=lambda d: d[field], reverse=down)
		docs = have + [d for d in docs if d.get(field) is None]
	return docs


def search(args):
	started = time.time()
	query = args.get("q", [""])[0]
	if not query.strip():
		return {"erroStatus": {"erroNo": 1}}
	SEARCHED[args.get("s", [""])[0]][query] += 1
	rt = int(args.get("rt", ["0"])[0])
	docs = [d for d in DOCS if matches(d, query.split(), args.get("stp", ["0"])[0] == "1")]
	if rt in TEMPLATES:
		docs = [d for d in docs if d.get("tpl") == rt]
	if "flt" in args:
		docs = filtered(docs, args["flt"][0])
	docs = ordered(docs, args.get("srt", []))
	page, size = int(args.get("p", ["0"])[0]), int(args.get("pn", ["10"])[0])
	shown = docs[page * size:(page + 1) * size]
	info = {"totalNum": str(len(docs)), "tplId": rt, "curPage": page + 1}
	if rt == 7:
		block = shown
		fields = [v for k, v in parse_qsl(args["facet"][0]) if k == "fields[]"] if "facet" in args else []
		if fields:
			info["facets"] = {f: collections.Counter(str(d.get(f)) for d in docs if f in d) for f in fields}
	else:
		block = []
		for d in shown:
			item = {k: d.get(k) for k in BASIC}
			if rt in TEMPLATES:
				item["summarywords"] = flatten(d.get("summarywords", {}))
			block.append(item)
	info["searchTime"] = "%.3f" % (time.time() - started)
	return {"erroStatus": {"erroNo": 0}, "searchInfo": info, "blockData": block}


def hot(args):
	if not args.get("sid", [""])[0]:
		return {"error": 1, "data": []}
	words = SEARCHED[args["sid"][0]].most_common(int(args.get("rn", ["10"])[0]))
	return {"error": 0, "data": [{"keyword": w} for w, _ in words]}


def sug(args):
	word = args.get("wd", [""])[0]
	if not word:
		return {"error": 1, "data": {"sug": []}}
	titles = [d["title"] for d in DOCS if matches(d, [word], False)]
	return {"error": 0, "data": {"sug": [{"title": t} for t in titles[:int(args.get("rn", ["10"])[0])]]}}


ROUTES = {"/api/customsearch/sdksearch": search, "/customer_search/api/hot": hot, "/customer_search/api/sug": sug}


class Handler(BaseHTTPRequestHandler):
	def do_GET(self):
		url = urlsplit(self.path)
		print(url.path, url.query, flush=True)
		route = ROUTES.get(url.path)
		if route is None:
			self.send_error(404)
			return
		body = json.dumps(route(parse_qs(url.query)), ensure_ascii=False).encode("utf-8")
		self.send_response(200)
		self.send_header("Content-Type", "application/json; charset=utf-8")
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def log_message(self, *args):
		pass


if __name__ == "__main__":
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
	print("serving on 127.0.0.1:%d" % port, flush=True)
	ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
