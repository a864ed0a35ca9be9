"""Rewrites the unpacked AAR resources so that Debian's aapt (v1, framework API 29) reads them:
drops res dirs for newer API levels, writes <id> as <item type="id">, inlines <macro> values, makes
percent dimens fractions,
drops formats of android: attrs, declares ids that layouts
name, drops attributes twice in one declare-styleable, and gives android:lStar a local stand-in attr."""
import os, re, shutil, sys

root = sys.argv[1]
API = 29
macros = {}
fractions = set()
values_files = []
for lib in sorted(os.listdir(root)):
    res = os.path.join(root, lib, "res")
    if not os.path.isdir(res):
        continue
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > API:
            shutil.rmtree(os.path.join(res, d))
    for dp, _, fs in os.walk(res):
        for f in fs:
            if f.endswith(".xml"):
                values_files.append(os.path.join(dp, f))

texts = {p: open(p, encoding="utf-8").read() for p in values_files}
for t in texts.values():
    for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
        macros[name] = val.strip()
    fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', t))

def dedup_styleable(m):
    seen, out = set(), []
    for line in m.group(0).split("\n"):
        a = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if a:
            if a.group(1) in seen:
                continue
            seen.add(a.group(1))
        out.append(line)
    return "\n".join(out)

lstar_defined = False
for p, t in texts.items():
    o = t
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", t)
    t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
    t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedup_styleable, t, flags=re.S)
    t = re.sub(r'<attr format="\w+" name="(android:\w+)"/>', r'<attr name="\1"/>', t)
    t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<fraction name="\1">\2</fraction>', t)
    t = re.sub(r'@dimen/([\w.]+)', lambda m: ("@fraction/" if m.group(1) in fractions else "@dimen/") + m.group(1), t)
    if "/layout" in p:
        t = t.replace('"@id/', '"@+id/')
    t = re.sub(r'\s+android:lStar="[^"]*"', "", t)
    t = re.sub(r'<item name="android:lStar">[^<]*</item>', "", t)
    if '<attr name="android:lStar"/>' in t:
        t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
        if not lstar_defined:
            t = t.replace("<resources>", '<resources>\n    <attr name="android_lStar" format="float"/>', 1)
            lstar_defined = True
    if t != o:
        open(p, "w", encoding="utf-8").write(t)
