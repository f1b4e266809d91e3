#!/usr/bin/env python3
"""Writes the files that ../shared/compiles left out (target/compiles/left-out.txt) into pom.xml's
compiler <excludes>, with the committed copy of R (aapt's R is the one built)."""
import re
left = [l.strip() for l in open('target/compiles/left-out.txt') if l.strip()]
paths = {'com/ellaza/android/mapbarmap/R.java'}
for p in left:
    m = re.match(r'(src/main/java|stubs)/(.*)', p)
    if m:
        paths.add(m.group(2))
body = ''.join('            <exclude>%s</exclude>\n' % p for p in sorted(paths))
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- BEGIN left out[^\n]*\n).*?(\s*<!-- END left out)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(paths), 'excludes')
