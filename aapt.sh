# Unpacks the library aars (classes into target/classes) and makes R for the app and each library package.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r
RES="-S ../src/main/res"
PKGS=""
for aar in aar/*.aar; do
  d=${aar%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
  if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt 1 lacks AAPT2's <id name=".."/>, re-declared android: attrs with a format, forward @id refs
    find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "${PKGS#:}" -M ../src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.apk
