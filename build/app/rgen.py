"""Writes an R class for each library package, with the ids of the app's link.

Usage: rgen.py <app R.txt> <dir of unpacked AARs> <output dir> <staged sources>
Each AAR's R.txt names the resources its code reads; their values come from the app's R.txt.
A package whose R.java is already among the staged sources is left to that file.
"""
import os
import re
import sys

app_txt, aar_dir, out_dir, staged = sys.argv[1:5]

values = {}
for line in open(app_txt):
    kind, type_, name, value = line.rstrip("\n").split(" ", 3)
    values[(type_, name)] = (kind, value)

wanted = {}
for name in sorted(os.listdir(aar_dir)):
    r_txt = os.path.join(aar_dir, name, "R.txt")
    manifest = os.path.join(aar_dir, name, "AndroidManifest.xml")
    if not os.path.isfile(r_txt) or not os.path.isfile(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if os.path.exists(os.path.join(staged, *package.split("."), "R.java")):
        continue
    keys = wanted.setdefault(package, set())
    for line in open(r_txt):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            keys.add((parts[1], parts[2]))

for package, keys in wanted.items():
    if not keys:
        continue
    by_type = {}
    for type_, name in sorted(keys):
        if (type_, name) in values:
            by_type.setdefault(type_, []).append((name,) + values[(type_, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for type_, entries in sorted(by_type.items()):
        lines.append("  public static final class %s {" % type_)
        for name, kind, value in entries:
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")
