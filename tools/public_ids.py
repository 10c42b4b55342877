#!/usr/bin/env python3
"""Keeps R.java's ids: writes res/values/public.xml (a <public> entry for every resource shipped)
and res/values/ids.xml (the <item type="id"> declarations aapt needs for public ids), both from the
committed R.java and the resources present. Stops when a shipped resource is not named in R.java."""
import os, re, sys
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(base, 'src/main/res')
generated = ('public.xml', 'ids.xml')

ids, cls = {}, None
for line in open(os.path.join(base, 'src/main/java/com/evsavan/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2))

present, id_names, declared = set(), set(), set()
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
               'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
               'attr': 'attr'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind == 'values':
            if name in generated:
                continue
            for el in ET.parse(path).getroot():
                typ = el.get('type') if el.tag == 'item' else values_tags.get(el.tag)
                if typ == 'id':
                    declared.add(el.get('name'))
                if typ:
                    present.add((typ, el.get('name')))
            continue
        present.add((kind, name.split('.')[0]))
        if name.endswith('.xml'):
            id_names.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
present.update(('id', n) for n in id_names)
id_names -= declared
key = lambda p: (p[0], p[1].replace('.', '_'))

unknown = sorted(p for p in present if key(p) not in ids)
if unknown:
    sys.exit('resources not named in R.java: ' + ', '.join('%s/%s' % p for p in unknown))

values = os.path.join(res, 'values')
with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for typ, name in sorted(present):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (typ, name, ids[key((typ, name))]))
    out.write('</resources>\n')
with open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(id_names):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
