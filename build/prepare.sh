#!/usr/bin/env bash
# Puts the AndroidX AARs where javac and Robolectric read them and links every resource with
# Debian's aapt: the classes of each AAR go to target/classes (androidx.test ones to
# target/test-classes), R for the app and each library comes out in target/generated-sources/r,
# and target/resources.ap_ with the test config lets Robolectric load the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r $T/assets
res=() pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -qo -p "$aar" classes.jar > $T/aar-res/classes.jar
    unzip -qqo $T/aar-res/classes.jar -d "$out" -x 'META-INF/*'
  fi
  [ "$out" = $T/classes ] || continue
  dir=$T/aar-res/$name
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  # Debian's aapt reads only what older tools wrote: see BUILD-NOTES.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find "$dir/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
  find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.velterix.button.remapper
CFG
# core 1.9.0 reads ColorStateListItem_android_lStar, an API 31 attribute that Debian's framework
# lacks and that the rewrites above drop: put it back into every R, in its sorted place.
python3 - $T/generated-sources/r <<'PY'
import pathlib, re, sys
for f in pathlib.Path(sys.argv[1]).rglob('R.java'):
    s = f.read_text()
    m = re.search(r'int\[\] ColorStateListItem = \{\s*([^}]*)\}', s)
    if not m or 'ColorStateListItem_android_lStar' in s: continue
    ids = [int(x, 16) for x in m.group(1).replace(',', ' ').split()]
    ids.append(0x01010647); ids.sort(); at = ids.index(0x01010647)
    s = s[:m.start(1)] + ', '.join('0x%08x' % i for i in ids) + '\n        ' + s[m.end(1):]
    def shift(g): return g.group(1) + str(int(g.group(2)) + (int(g.group(2)) >= at))
    s = re.sub(r'(int ColorStateListItem_\w+ = )(\d+)', shift, s)
    s = s.replace('public static final int ColorStateListItem_alpha',
        'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha' % at, 1)
    f.write_text(s)
PY
