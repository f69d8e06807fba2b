#!/usr/bin/env python3
# Stand-in for Galvaro's backend server, which can't be had here. It serves the sample data
# from the data folder (stubs/data/ by default) and does the server's real work itself:
# selector filtering and counts, search, distances to dealers and the calculator (rekentool).
# Every answer is computed from the data files; absolute URLs are built from the Host header.
# Python 3 standard library only. Usage: python3 stubs/backend/server.py [--data DIR] [--port N]
# Endpoints are matched on the LAST path segments, so any prefix works (/Sub/App, /Sub/News...):
#   .../App  .../ProductSelector  .../ProjectSelector  .../SystemSelector  .../ProductList
#   .../RekenToolForbo/Products  .../RekenToolForbo/<CallName>  POST .../RekenToolForbo/Calculate
#   .../Entity/<CallName>[/<view>]  .../Search?qry=  .../News  .../news/<id>.html  .../Helpdesk
#   .../Dealers?latitude=&longitude=  .../Contact  .../images/<file>.png
import argparse
import html
import json
import math
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlencode, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data')
CATALOGUES = ('products', 'projects', 'systems')
SELECTORS = {'ProductSelector': ('products', 'Product'), 'ProductList': ('products', 'Product'),
             'ProjectSelector': ('projects', 'Project'), 'SystemSelector': ('systems', 'System')}
JSON_TYPE = 'application/json; charset=utf-8'


class Fail(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def load(name):
    with open(os.path.join(DATA, name + '.json'), encoding='utf-8') as f:
        return json.load(f)


def attr(item, cond):
    """An entry's value(s) for one condition, always as a list."""
    v = item.get('Attributes', {}).get(cond)
    return [] if v is None else v if isinstance(v, list) else [v]


def find(callname):
    for cat in CATALOGUES:
        c = load(cat)
        for item in c['Items']:
            if item['CallName'] == callname:
                return c, item
    raise Fail(404, 'onbekend item: ' + callname)


def start_view(c, item):
    """The view that the entity page starts at: the entry's SelectedView, else its first view."""
    return item.get('SelectedView', item.get('Views', c['Views'])[0])


def nl(x):
    """Number in Dutch notation: 12,5 / 3."""
    if isinstance(x, float) and not x.is_integer():
        return ('%.1f' % x).replace('.', ',')
    return str(int(x)) if isinstance(x, float) else str(x)


def haversine(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


class Handler(BaseHTTPRequestHandler):
    server_version = 'GalvaroStub/1.0'

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def handle_any(self, method):
        parts = urlsplit(self.path)
        segs = [unquote(s) for s in parts.path.split('/') if s]
        self.root = 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port)
        self.query = parse_qsl(parts.query)
        try:
            answer = self.route(method, segs)
            if answer is None:
                raise Fail(404, 'niet gevonden: ' + parts.path)
        except Fail as e:
            return self.send(e.code, JSON_TYPE, {'error': e.msg})
        except Exception as e:  # broken data file, bad Content-Length...
            self.log_error('%r', e)
            return self.send(500, JSON_TYPE, {'error': 'serverfout: %s' % e})
        if isinstance(answer, bytes):
            self.send(200, 'image/png', answer)
        elif isinstance(answer, str):
            self.send(200, 'text/html; charset=utf-8', answer)
        else:
            self.send(200, JSON_TYPE, answer)

    def send(self, code, ctype, body):
        if not isinstance(body, (bytes, str)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def url(self, *segs):
        return self.root + '/' + '/'.join(quote(s) for s in segs)

    def route(self, method, segs):
        if not segs:
            return None
        last, two, pre1, pre2 = segs[-1], segs[-2:], segs[:-1], segs[:-2]
        if method == 'POST':
            return self.calculate() if two == ['RekenToolForbo', 'Calculate'] else None
        if two == ['RekenToolForbo', 'Products']:
            return self.selector(pre2, ['RekenToolForbo', 'Products'], 'products', 'Product', True)
        if len(segs) >= 2 and segs[-2] == 'RekenToolForbo':
            return self.calculator(last)
        if len(segs) >= 2 and segs[-2] == 'Entity':
            return self.views(pre2, last)
        if len(segs) >= 3 and segs[-3] == 'Entity':
            return self.view_page(segs[:-3], segs[-2], last)
        if len(segs) >= 2 and segs[-2] == 'images':
            return self.image(last)
        if len(segs) >= 2 and segs[-2] == 'news' and last.endswith('.html'):
            return self.news_page(pre2, last[:-5])
        if last == 'App':
            return self.app(pre1)
        if last in SELECTORS:
            return self.selector(pre1, [last], *SELECTORS[last])
        if last == 'Search':
            qry = dict(self.query).get('qry', '').strip().lower()
            return [self.entity(pre1, i) for c in CATALOGUES for i in load(c)['Items']
                    if qry and (qry in i['Name'].lower() or qry in i['Description'].lower())]
        if last == 'News':
            return {'Items': [{'Title': n['Title'], 'Description': n['Description'],
                               'Link': self.url(*pre1, 'news', n['Id'] + '.html'),
                               'PublishedAt': n['PublishedAt']} for n in load('news')]}
        if last == 'Helpdesk':
            h = load('helpdesk')
            return {'Email': h['Email'], 'Phone': h['Phone']}
        if last == 'Dealers':
            return self.dealers()
        if last == 'Contact':
            return [dict(d, Distance=0) for d in load('contact')]
        return None

    # --- app configuration -------------------------------------------------------------------
    def app(self, prefix):
        """Root config, or a nested app's config when a prefix segment names an app block."""
        cfg = load('app')
        for seg in prefix:
            nested = [b for b in cfg['Blocks'] if b.get('Config') and b['Path'] == seg + '/App']
            cfg = nested[0]['Config'] if nested else cfg
        out = {k: v for k, v in cfg.items() if k != 'Blocks'}
        out.update(Url=self.url(*prefix, 'App'), Type='app', Blocks=[])
        for b in cfg['Blocks']:
            block = {'Name': b['Name'], 'Url': self.url(*prefix, *b['Path'].split('/'))}
            block.update((k, v) for k, v in b.items() if k not in ('Name', 'Path', 'Config'))
            out['Blocks'].append(block)
        return out

    # --- catalogue ---------------------------------------------------------------------------
    def entity(self, prefix, i):
        return {'Name': i['Name'], 'Description': i['Description'],
                'Image': self.url(*prefix, 'images', i['Image']), 'CallName': i['CallName'],
                'Url': self.url(*prefix, 'Entity', i['CallName'])}

    def selector(self, prefix, endpoint, cat, kind, calc_only=False):
        c = load(cat)
        items = [i for i in c['Items'] if i.get('Calculator') or not calc_only]
        conds = {}
        for i in items:
            for k in i.get('Attributes', {}):
                conds.setdefault(k, set()).update(attr(i, k))
        pairs = []
        for kv in self.query:
            if kv[0] in conds and kv not in pairs:
                pairs.append(kv)
        chosen = {}
        for k, v in pairs:
            chosen.setdefault(k, set()).add(v)
        match = [i for i in items if all(set(attr(i, k)) & vs for k, vs in chosen.items())]
        base = self.url(*prefix, *endpoint)

        def link(p):
            return base + ('?' + urlencode(p, quote_via=quote) if p else '')

        conditions = [{'Name': k, 'Values': [
            {'DisplayName': v, 'Selected': (k, v) in pairs,
             'Url': link([p for p in pairs if p != (k, v)] if (k, v) in pairs else pairs + [(k, v)])}
            for v in sorted(vals)]} for k, vals in conds.items()]
        return {'ResetUrl': base, 'Conditions': conditions, kind + 'Count': len(match),
                kind + 'CountMax': c['CountMax'], kind + 's': [self.entity(prefix, i) for i in match]}

    def views(self, prefix, callname):
        c, item = find(callname)
        names = item.get('Views', c['Views'])
        chosen = start_view(c, item)
        return {'Views': [{'Name': v, 'Url': self.url(*prefix, 'Entity', callname, v),
                           'Selected': v == chosen} for v in names]}

    def view_page(self, prefix, callname, view):
        c, item = find(callname)
        names = item.get('Views', c['Views'])
        if view not in names:
            raise Fail(404, 'onbekende weergave: ' + view)
        e = html.escape
        nav = ' | '.join('<a href="%s">%s</a>' % (self.url(*prefix, 'Entity', callname, v), e(v))
                         for v in names)
        img = self.url(*prefix, 'images', item['Image'])
        if view == 'Specificaties':
            rows = ''.join('<tr><th>%s</th><td>%s</td></tr>' % (e(k), e(', '.join(attr(item, k))))
                           for k in item.get('Attributes', {}))
            calc = item.get('Calculator')
            if calc:
                rows += '<tr><th>Rekentool</th><td>%s</td></tr>' % e(calc['Description'])
            body = '<table>%s</table>' % rows
        elif view == 'Downloads':
            body = '<ul><li><a href="%s">Afbeelding (PNG)</a></li>%s</ul>' % (img, ''.join(
                '<li><a href="%s">Productblad: %s</a></li>' % (self.url(*prefix, 'Entity', callname, v), e(v))
                for v in names if v != view))
        else:
            body = '<img src="%s" alt=""><p>%s</p>' % (img, e(item['Description']))
            body += '<p>%s</p>' % e(item['Text']) if item.get('Text') else ''
        return page('%s - %s' % (item['Name'], view), '<p>%s</p>%s' % (nav, body))

    def image(self, name):
        path = os.path.join(DATA, 'images', name)
        if name != os.path.basename(name) or not name.endswith('.png') or not os.path.isfile(path):
            raise Fail(404, 'onbekende afbeelding: ' + name)
        with open(path, 'rb') as f:
            return f.read()

    def news_page(self, prefix, news_id):
        items = load('news')
        ids = [n['Id'] for n in items]
        if news_id not in ids:
            raise Fail(404, 'onbekend nieuwsbericht: ' + news_id)
        n = items[ids.index(news_id)]
        nxt = items[(ids.index(news_id) + 1) % len(items)]
        e = html.escape
        body = '<p><i>%s</i></p><p><b>%s</b></p><p>%s</p>' % (
            e(n['PublishedAt'][:10]), e(n['Description']), e(n['Body']))
        if n.get('Entity'):
            body += '<p><a href="%s">Meer over dit onderwerp</a></p>' % self.url(
                *prefix, 'Entity', n['Entity'], start_view(*find(n['Entity'])))
        body += '<p>Volgend bericht: <a href="%s">%s</a></p>' % (
            self.url(*prefix, 'news', nxt['Id'] + '.html'), e(nxt['Title']))
        return page(n['Title'], body)

    # --- calculator (rekentool) --------------------------------------------------------------
    def calculator(self, callname):
        for i in load('products')['Items']:
            if i['CallName'] == callname:
                calc = i.get('Calculator') or {}
                return {'ProductName': i['Name'],
                        'Description': calc.get('Description', 'Voor dit product is geen rekentool beschikbaar.'),
                        'Fields': calc.get('Fields', [])}
        raise Fail(404, 'onbekend product: ' + callname)

    def calculate(self):
        size = int(self.headers.get('Content-Length') or 0)
        form = dict(self.query)
        form.update(parse_qsl(self.rfile.read(size).decode('utf-8', 'replace'), keep_blank_values=True))
        item = next((i for i in load('products')['Items'] if i['Name'] == form.get('ProductName')), None)
        if item is None or not item.get('Calculator'):
            raise Fail(404, 'geen rekentool voor product: %s' % form.get('ProductName'))
        calc, values = item['Calculator'], {}
        for field in calc['Fields']:
            fid, raw = field['Id'], form.get(field['Id'], '').strip()
            if not raw:
                raise Fail(400, 'veld ontbreekt: ' + fid)
            if field['Type'] == 'string':
                values[fid] = raw
                continue
            try:
                x = (int if field['Type'] == 'int' else float)(raw.replace(',', '.'))
            except ValueError:
                raise Fail(400, 'geen geldig getal voor %s: %s' % (fid, raw))
            if not math.isfinite(x) or x <= 0:
                raise Fail(400, '%s moet groter dan 0 zijn' % fid)
            values[fid] = x
        amount = calc['Factor']
        for fid in calc['Multiply']:
            amount *= values[fid]
        packs = math.ceil(round(amount / calc['Package'], 9))
        shown = {k: v if isinstance(v, str) else nl(v) for k, v in values.items()}
        return {'result': calc['Result'].format(amount=nl(float(amount)), packs=packs,
                                                Package=nl(calc['Package']), **shown)}

    # --- dealers -----------------------------------------------------------------------------
    def dealers(self):
        q = dict(self.query)
        try:
            lat, lon = float(q['latitude']), float(q['longitude'])
        except (KeyError, ValueError):
            raise Fail(400, 'latitude en longitude zijn verplicht')
        if not (math.isfinite(lat) and math.isfinite(lon) and abs(lat) <= 90 and abs(lon) <= 180):
            raise Fail(400, 'ongeldige coördinaten')
        out = [dict(d, Distance=round(haversine(lat, lon, d['Latitude'], d['Longitude']), 1))
               for d in load('dealers')]
        return sorted(out, key=lambda d: d['Distance'])


def page(title, body):
    return ('<!DOCTYPE html><html lang="nl"><head><meta charset="utf-8">'
            '<meta name="viewport" content="width=device-width, initial-scale=1"><title>%s</title>'
            '</head><body><h1>%s</h1>%s</body></html>' % (html.escape(title), html.escape(title), body))


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='Stand-in for the Galvaro backend (sample data).')
    ap.add_argument('--data', default=DATA, help='data folder (default: stubs/data)')
    ap.add_argument('--port', type=int, default=8731, help='port on 127.0.0.1 (default: 8731)')
    args = ap.parse_args()
    DATA = os.path.abspath(args.data)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('Galvaro stand-in backend on http://127.0.0.1:%d/App (data: %s)' % (args.port, DATA), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
