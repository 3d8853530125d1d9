#!/usr/bin/env python3
"""Writes res/values/public.xml: every resource that res/ defines, pinned to the id that the
given src/main/java/com/soltevo/android/R.java holds for it, so that aapt's table matches the
compiled R class. Run it after adding a resource: python3 .ci/public_ids.py"""
import os, re, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = open(os.path.join(root, 'src/main/java/com/soltevo/android/R.java')).read()
ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n\t\}', rjava, re.S):
    for name, value in re.findall(r'int (\w+) ?= ?(-?\d+);', block.group(2)):
        ids[(block.group(1), name)] = int(value)
defined = set()
res = os.path.join(root, 'res')
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
        elif f != 'public.xml':
            text = open(os.path.join(res, folder, f)).read()
            for tag, name in re.findall(r'<(string|color|dimen|style|item type="id"|string-array|integer-array|array|attr|declare-styleable)\s+name="([\w.]+)"', text):
                kind2 = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
                if kind2 == 'declare-styleable':
                    continue
                defined.add((kind2, name.replace('.', '_')))
                if kind2 == 'style':
                    defined.add(('style:' + name, name))
lines = []
missing = []
for kind, name in sorted(defined):
    if kind.startswith('style:'):
        continue
    key = (kind, name)
    if key not in ids:
        missing.append(key)
        continue
    real = name
    if kind == 'style':
        real = next(n for k, n in defined if k == 'style:' + n and n.replace('.', '_') == name)
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, real, ids[key]))
with open(os.path.join(res, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/public_ids.py from R.java -->\n<resources>\n')
    out.write('\n'.join(lines) + '\n</resources>\n')
for key in missing:
    print('not in R.java (left unpinned):', key, file=sys.stderr)
