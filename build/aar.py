import glob, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

T = os.path.abspath('target')
FW = '/usr/share/android-framework-res/framework-res.apk'
AN, AA = 'http://schemas.android.com/apk/res/android', 'http://schemas.android.com/aapt'
ET.register_namespace('android', AN)
ET.register_namespace('app', 'http://schemas.android.com/apk/res-auto')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
main = [a for a in open(f'{T}/aar-main.txt').read().strip().split(os.pathsep) if a]
test = [a for a in open(f'{T}/aar-test.txt').read().strip().split(os.pathsep) if a and a not in main]


def aapt(*args):
    r = subprocess.run(['aapt', *args], capture_output=True, text=True)
    if r.returncode:
        sys.exit('\n'.join(l for l in (r.stdout + r.stderr).splitlines() if 'Package not found' not in l))


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb' if type(text) is bytes else 'w').write(text)


def outline(el, base, out, n):
    for c in list(el):
        outline(c, base, out, n)
        if c.tag != f'{{{AA}}}attr':
            continue
        name = c.get('name')
        kind = 'animator' if name == 'android:animation' else 'color' if name.endswith('Color') else 'drawable'
        n[0] += 1
        ref = f'{base}__{n[0]}'
        out.append((kind, ref, ET.tostring(c[0], encoding='unicode')))
        pre, _, local = name.rpartition(':')
        el.set(f'{{{AN}}}{local}' if pre == 'android' else local, f'@{kind}/{ref}')
        el.remove(c)


shutil.rmtree(f'{T}/aar', ignore_errors=True)
res, pkgs, macros = [], [], {}
for aars, dest in ((main, f'{T}/classes'), (test, f'{T}/test-classes')):
    for a in aars:
        z = zipfile.ZipFile(a)
        for n in z.namelist():
            if n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
                zipfile.ZipFile(io.BytesIO(z.read(n))).extractall(dest)
        if dest.endswith('test-classes'):
            continue
        d = f'{T}/aar/{os.path.basename(a)[:-4]}'
        files = {n[4:]: z.read(n) for n in z.namelist() if n.startswith('res/') and not n.endswith('/')}
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode())[1]
        if 'R.txt' in z.namelist():
            pkgs.append((pkg, z.read('R.txt').decode()))
        if not files:
            continue
        files = {f: t.decode() if f.endswith('.xml') else t for f, t in files.items()}
        for t in files.values():
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t) if type(t) is str else [])
        res.append((d, files))

refs = set()


def scan(t):
    refs.update(re.findall(r'@android:(\w+)/([\w.]+)', t))
    refs.update(('attr', a) for m in re.findall(r'\?android:(?:attr/)?(\w+)|android:(\w+)\s*=|name="android:(\w+)"', t) for a in m if a)


for f in glob.glob('src/main/res/**/*.xml', recursive=True) + ['src/main/AndroidManifest.xml']:
    scan(open(f).read())
for d, files in res:
    ids = set()
    for f, t in files.items():
        if type(t) is bytes:
            write(f'{d}/res/{f}', t)
            continue
        t = re.sub(r'\s*<macro name=[^>]*>[^<]*</macro>', '', t)
        while '@macro/' in t:
            t = re.sub(r'@macro/(\w+)', lambda m: macros[m[1]], t)
        t = re.sub(r'<id (name="[^"]+")', r'<item type="id" \1', t).replace('</id>', '</item>')
        t = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', '', m[0]), t)
        t = re.sub(r'<dimen (name="[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" \1 format="fraction">\2</item>', t)
        ids |= set(re.findall(r'@\+?id/(\w+)', t)) - set(re.findall(r'<item type="id" name="(\w+)"', t))
        scan(t)
        if 'aapt:attr' in t:
            root, out = ET.fromstring(t), []
            outline(root, os.path.basename(f)[:-4], out, [0])
            t = ET.tostring(root, encoding='unicode')
            q = os.path.dirname(f).partition('-')[1:]
            for kind, ref, x in out:
                write(f'{d}/res/{kind}{"".join(q)}/{ref}.xml', x)
        write(f'{d}/res/{f}', t)
    write(f'{d}/res/values/aar_ids.xml', '<resources>%s</resources>' % ''.join(f'<item type="id" name="{i}"/>' for i in sorted(ids)))

have = set(re.findall(r'spec resource 0x\w+ android:(\w+)/(\S+):', subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout))
types = sorted({t for t, n in refs})
jp = subprocess.run(['javap', '-constants', '-cp', sys.argv[1]] + [f'android.R${t}' for t in types], capture_output=True, text=True).stdout
ids, cls = {}, None
for l in jp.splitlines():
    m = re.match(r'public final class android\.R\$(\w+)', l) or re.search(r'int (\w+) = (-?\d+);', l)
    if m and m.lastindex == 1:
        cls = m[1]
    elif m:
        ids[cls, m[1]] = int(m[2]) & 0xffffffff
val = {'attr': '<attr name="%s" format="reference|color|boolean|integer|float|dimension|fraction|string"/>', 'color': '<color name="%s">#0000</color>',
       'dimen': '<dimen name="%s">0dp</dimen>', 'style': '<style name="%s" parent=""/>', 'string': '<string name="%s"/>'}
shim, pub = [], []
for t, n in sorted(refs - have):
    v = ids.get((t, n.replace('.', '_')))
    if v and v < 0x01b00000 and t in val:
        shim.append(val[t] % n)
        pub.append(f'<public type="{t}" name="{n}" id="0x{v:08x}"/>')
write(f'{T}/shim/AndroidManifest.xml', '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
write(f'{T}/shim/res/values/values.xml', '<resources>%s</resources>' % ''.join(shim))
write(f'{T}/shim/res/values/public.xml', '<resources>%s</resources>' % ''.join(pub))
aapt('package', '-f', '-x', '-M', f'{T}/shim/AndroidManifest.xml', '-S', f'{T}/shim/res', '-F', f'{T}/shim/shim.apk')

shutil.rmtree(f'{T}/res', ignore_errors=True)
os.makedirs(f'{T}/res/gen')
aapt('package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--no-version-vectors', '-M', 'src/main/AndroidManifest.xml',
     '-I', FW, '-I', f'{T}/shim/shim.apk', '-F', f'{T}/res/resources.ap_', '-J', f'{T}/res/gen', '--output-text-symbols', f'{T}/res',
     '-S', 'src/main/res', *[x for d, f in res for x in ('-S', f'{d}/res')])

final = {}
for l in open(f'{T}/res/R.txt'):
    k, ty, name, v = l.rstrip('\n').split(' ', 3)
    final[ty, name] = (k, v)
gen = f'{T}/generated-sources/r'
shutil.rmtree(gen, ignore_errors=True)
for pkg, rtxt in pkgs:
    if pkg == 'androidx.recyclerview':
        continue
    body = {}
    for l in rtxt.splitlines():
        ty, name = l.split(' ')[1:3]
        if (ty, name) in final:
            k, v = final[ty, name]
            body.setdefault(ty, []).append(f'public static final {k} {name}={v};')
    write(f'{gen}/{pkg.replace(".", "/")}/R.java', f'package {pkg};public final class R{{' +
          ''.join(f'public static final class {ty}{{{"".join(b)}}}' for ty, b in body.items()) + '}')
write(f'{T}/test-classes/com/android/tools/test_config.properties',
      f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\nandroid_resource_apk={T}/res/resources.ap_\n'
      'android_custom_package=com.telvonex.aicamera\n')
