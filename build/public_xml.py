#!/usr/bin/env python3
"""Build step: copies src/main/res to target/res and adds values/public.xml and values/ids.xml that pin
every resource res/ defines to the id the first commit's R.java gives it (R.java stays the one R class)."""
import os, re, shutil, sys
from xml.etree import ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src, out = os.path.join(base, 'src/main/res'), os.path.join(base, 'target/res')
ids = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', open(os.path.join(base, 'src/main/java/com/beldetor/R.java'), encoding='utf-8').read(), re.S):
    for name, val in re.findall(r'int (\w+)=(0x[0-9a-f]+);', m.group(2)):
        ids[(m.group(1), name)] = val
defined, made_ids = set(), set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'integer': 'integer',
               'bool': 'bool', 'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals',
               'drawable': 'drawable', 'attr': 'attr'}
for d in sorted(os.listdir(src)) if os.path.isdir(src) else []:
    rtype = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(src, d))):
        path = os.path.join(src, d, f)
        if f.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            made_ids.update(re.findall(r'"@\+id/(\w+)"', text))
        if rtype != 'values':
            defined.add((rtype, f.split('.')[0]))
            continue
        for e in ET.parse(path).getroot():
            if e.tag == 'declare-styleable':
                defined.update(('attr', a.get('name')) for a in e if a.tag == 'attr' and len(a) + len(a.attrib) > 1)
            elif e.tag == 'item':
                defined.add((e.get('type'), e.get('name')))
            elif e.tag in VALUE_TYPES:
                defined.add((VALUE_TYPES[e.tag], e.get('name')))
            for a in e.iter():
                if a.tag in ('enum', 'flag'):
                    made_ids.add(a.get('name'))
defined = {(t, n) for t, n in defined if not n.startswith('android:')}
defined |= {('id', n) for n in made_ids}
missing = sorted('%s/%s' % k for k in defined if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('resources not in R.java: ' + ', '.join(missing))
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out) if os.path.isdir(src) else os.makedirs(out)
assets = os.path.join(base, 'src/main/assets')
shutil.rmtree(os.path.join(base, 'target/assets'), ignore_errors=True)
shutil.copytree(assets, os.path.join(base, 'target/assets')) if os.path.isdir(assets) else os.makedirs(os.path.join(base, 'target/assets'))
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values/public.xml'), 'w', encoding='utf-8') as w:
    w.write('<resources>\n')
    for t, n in sorted(defined):
        w.write('  <public type="%s" name="%s" id="%s"/>\n' % (t, n, ids[(t, n.replace('.', '_'))]))
    w.write('</resources>\n')
with open(os.path.join(out, 'values/ids.xml'), 'w', encoding='utf-8') as w:
    w.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % n for n in sorted(made_ids)))
