#!/usr/bin/env bash
# Android step of the Maven build. maven-antrun-plugin runs it in generate-sources, after
# maven-dependency-plugin has copied every AAR (transitive ones too) to target/aar/main and
# (test-only AARs) target/aar/test.
#
# A. Unzips each AAR next to itself, and the classes of its classes.jar and libs/*.jar into
#    target/classes (test-only AARs: target/test-classes). Those two directories are on every
#    class path that Maven builds (kotlinc, javac, surefire); an .aar file is on none.
# B. Links src/main/res with the res/ of every main AAR, using Debian's aapt (package "aapt":
#    aapt v1 by default, or the aapt2 of the same package) against Debian's Android 10
#    framework-res.apk (package "android-framework-res"), and writes
#      target/generated-sources/aapt/**/R.java   R of the app package and of every library package
#      target/android/resources.ap_              the linked resources (Robolectric's resource APK)
#      target/test-classes/com/android/tools/test_config.properties   read by Robolectric
#    Without src/main/AndroidManifest.xml, part B is skipped.
# Needs bash, unzip, sed, awk, md5sum, javap (JDK), aapt, android-framework-res.
#
# usage: android-res.sh <build dir> <AndroidManifest.xml> <res dir> <assets dir>
#                       <framework-res.apk> <android-all.jar> [aapt|aapt2] [app packages]
# app packages: further packages (colon separated) that get the app's full R class, for code
# of the app's own modules (here org.jaltato.module, whose view bindings use the app's layouts).
set -euo pipefail
export LC_ALL=C
build=$1 manifest=$2 appres=$3 assets=$4 framework=$5 android_all=$6 tool=${7:-aapt} app_pkgs=${8:-}
aars=$build/aar/main
out=$build/android
gen=$build/generated-sources/aapt
cfg=$build/test-classes/com/android/tools/test_config.properties
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
[ "$tool" = aapt ] || [ "$tool" = aapt2 ] || { echo "android-res: tool must be aapt or aapt2, not $tool" >&2; exit 1; }

# ---------------------------------------------------------------------------------------------
# A. Classes
command -v unzip >/dev/null || { echo "android-res: unzip not found: apt-get install unzip" >&2; exit 1; }
extract_all() { # <dir with .aar files> <classes destination>
  local root=$1 dest=$2 aar dir stamp j
  mkdir -p "$dest/META-INF/aar-stamps"
  [ -d "$root" ] || return 0
  while IFS= read -r aar; do
    dir=${aar%.aar}
    stamp=$dest/META-INF/aar-stamps/$(basename "$dir")
    if [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -d "$dir" ]; then continue; fi
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" -x 'jni/*' 'lint.jar' 'annotations.zip' 'proguard.txt'
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      # module-info would turn the class directory into a module; stderr only notes each -x
      # pattern that a jar does not contain
      unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
    done
    touch "$stamp"
  done < <(find "$root" -name '*.aar')
}
extract_all "$build/aar/main" "$build/classes"
extract_all "$build/aar/test" "$build/test-classes"

# ---------------------------------------------------------------------------------------------
# B. Resources
if [ ! -f "$manifest" ]; then
  echo "android-res: no $manifest, so no resources are linked and no R class is generated"
  exit 0
fi
command -v aapt >/dev/null || { echo "android-res: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res: $framework not found: apt-get install android-framework-res" >&2; exit 1; }

# Nothing to do when no input changed since the last run: this script, the tool, the manifest,
# res and assets of the app, the AAR files, the framework files.
sig=$( { cat "$0"; echo "$tool $framework $android_all $app_pkgs"
         find "$manifest" "$appres" "$assets" "$aars" -type f \( -path "$aars/*" -name '*.aar' -o -not -path "$aars/*" \) \
              -printf '%p %T@ %s\n' 2>/dev/null || true; } | sort | md5sum | cut -d' ' -f1)
if [ -f "$out/inputs.md5" ] && [ "$(cat "$out/inputs.md5")" = "$sig" ] && [ -f "$out/resources.ap_" ] && [ -f "$cfg" ]; then
  echo "android-res: resources up to date"
  exit 0
fi
rm -rf "$out" "$gen"
mkdir -p "$out/libres" "$out/rtxt" "$gen" "$(dirname "$cfg")"

# B1. Framework attributes and colors newer than Debian's framework-res (Android 10, API 29) that
#     library resources use (android:lStar of androidx.core, @android:color/system_* of Material
#     Components, ...). aapt -x builds every public attr and color of android-all (API 35) that
#     framework-res lacks into a second package 0x01 "android", each with its real id; it comes
#     after framework-res on the include path. Styleables and @android: references then get the
#     right ids. (aapt v1 drops an XML attribute that uses one of these attrs: it cannot read the
#     attr's format through the second package.)
fw=$out/fw-extra
mkdir -p "$fw/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$fw/AndroidManifest.xml"
aapt dump resources "$framework" 2>/dev/null \
  | sed -n 's/.*spec resource 0x01[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\).*/\1/p' | sort -u > "$fw/api29.names"
javap -constants -cp "$android_all" 'android.R$attr' 'android.R$color' \
  | sed -n -e 's/^public final class android\.R\$\([a-z]*\).*/T \1/p' \
           -e 's/.* static final int \([A-Za-z0-9_]*\) = \(-\{0,1\}[0-9]*\);.*/\1 \2/p' \
  | awk '$1 == "T" { t = $2; next } { print t "/" $1, $2 }' | sort > "$fw/api35.ids"
{
  echo '<resources>'
  join -v 1 "$fw/api35.ids" "$fw/api29.names" | while read -r n id; do
    t=${n%%/*} nm=${n#*/}
    if [ "$t" = attr ]; then echo "  <attr name=\"$nm\"/>"; else echo "  <item type=\"$t\" name=\"$nm\">#ff000000</item>"; fi
    printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$t" "$nm" "$id"
  done
  echo '</resources>'
} > "$fw/res/values/values.xml"
aapt package -f -x -M "$fw/AndroidManifest.xml" -S "$fw/res" -F "$out/fw-extra.apk"

# B2. Library resources: each AAR's res/ is copied and rewritten where Debian's tools reject what
#     a current aapt2 accepts. Every AAR with a non-empty R.txt gets an R class.
libdirs=() pkgs=()
n=0
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] || continue
  if [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); cat "$d/R.txt" >> "$out/rtxt/$pkg"; fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  n=$((n+1)); r=$out/libres/$n
  cp -r "$d/res" "$r"
  # <macro> (aapt2 of Android 12+; Material Components 1.9+): inline each @macro/ reference
  if grep -qs '<macro ' "$r/values/values.xml"; then
    sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\([^a-z0-9_]\\)#\2\\1#g|p' "$r/values/values.xml" > "$out/macros-$n.sed"
    sed -i '/<macro name=/d' "$r/values/values.xml"
    grep -rlZ '@macro/' "$r" | xargs -0 -r sed -i -f "$out/macros-$n.sed"
  fi
  if [ "$tool" = aapt ]; then
    # aapt v1 rejects <id name="x"/>, a format on a framework attr (constraintlayout), a fraction
    # in a <dimen> (Material), and an @id/ reference to an id defined further down a file
    find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    find "$r" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  fi
  libdirs+=("$r")
done < <(find "$aars" -name AndroidManifest.xml | sort)

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
extra=$(printf '%s\n' "${pkgs[@]}" ${app_pkgs//:/ } | grep -vxF "$app_pkg" | sort -u | paste -sd: -)
asset_args=()
[ -d "$assets" ] && asset_args+=(-A "$assets")

# B3. Link. The app's res/ wins; the libraries are overlays (--auto-add-overlay).
navs=()
if [ "$tool" = aapt ]; then
  # aapt v1 knows no res/navigation (an aapt2 type): the app's res/ is staged with its navigation
  # graphs as res/xml files and @navigation/ references as @xml/; R.navigation is added in B4.
  res_args=()
  if [ -d "$appres" ]; then
    cp -r "$appres" "$out/appres"
    if [ -d "$out/appres/navigation" ]; then
      mkdir -p "$out/appres/xml"
      for f in "$out/appres/navigation"/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$out/appres/xml/"; done
      rmdir "$out/appres/navigation"
      { grep -rlZ '@navigation/' "$out/appres" || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
    fi
    find "$out/appres" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    res_args+=(-S "$out/appres")
  fi
  for r in "${libdirs[@]}"; do res_args+=(-S "$r"); done
  rc=0
  aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" -I "$out/fw-extra.apk" --extra-packages "$extra" \
    -J "$gen" -F "$out/resources.ap_" > "$out/aapt.log" 2>&1 || rc=$?
  # the second include makes aapt warn at each lookup of the new attributes: hide those lines
  grep -v -e 'is beyond type entryCount' -e 'entry count inconsistent' -e 'larger than entry count' \
       -e 'Package not found for resource #0101' "$out/aapt.log" || true
  [ "$rc" = 0 ] || { echo "android-res: aapt failed ($rc), full log in $out/aapt.log" >&2; exit "$rc"; }
else
  mkdir -p "$out/flat"
  link_args=()
  i=0
  for r in "${libdirs[@]}"; do
    i=$((i+1)); "$aapt2" compile --dir "$r" -o "$out/flat/lib-$i.zip"; link_args+=(-R "$out/flat/lib-$i.zip")
  done
  if [ -d "$appres" ]; then "$aapt2" compile --dir "$appres" -o "$out/flat/app.zip"; link_args+=("$out/flat/app.zip"); fi
  "$aapt2" link -o "$out/resources.ap_" -I "$framework" -I "$out/fw-extra.apk" --manifest "$manifest" \
    --auto-add-overlay --java "$gen" --extra-packages "$extra" "${asset_args[@]}" "${link_args[@]}"
fi

# B4. Each library package got the app's full R class. A library's code uses only the symbols in
#     its R.txt, so its R.java is cut down to those (javac compiles ~1/10 as much). With aapt v1
#     the app's R gets R.navigation (the ids of the R.xml entries that came from res/navigation).
for rtxt in "$out"/rtxt/*; do
  [ -e "$rtxt" ] || continue
  pkg=$(basename "$rtxt")
  r=$gen/${pkg//.//}/R.java
  [ -f "$r" ] || continue
  awk 'FNR == NR { if ($1 == "int" || $1 == "int[]") keep[$2 " " $3] = 1; next }
       incomment { if ($0 ~ /\*\//) incomment = 0; next }
       /^[ \t]*\/\*/ { if ($0 !~ /\*\//) incomment = 1; next }
       inarray { if (keepit) print; if ($0 ~ /};/) inarray = 0; next }
       /public static final class [a-z_]+ *\{/ { cls = $5; print; next }
       /public static final int\[\] / { f = $5; sub(/=.*/, "", f); keepit = ((cls " " f) in keep)
                                         if (keepit) print; if ($0 !~ /};/) inarray = 1; next }
       /public static final int / { f = $5; sub(/=.*/, "", f); if ((cls " " f) in keep) print; next }
       { print }' "$rtxt" "$r" > "$r.tmp"
  mv "$r.tmp" "$r"
done
if [ ${#navs[@]} -gt 0 ]; then
  r=$gen/${app_pkg//.//}/R.java
  fields=""
  for nv in "${navs[@]}"; do
    id=$(sed -n "/public static final class xml /,/^    }/s/.* int $nv=\(0x[0-9a-f]*\);/\1/p" "$r" | head -1)
    [ -n "$id" ] && fields+="        public static final int $nv=$id;"$'\n'
  done
  sed -i '$d' "$r"   # the closing brace of class R
  printf '    public static final class navigation {\n%s    }\n}\n' "$fields" >> "$r"
fi

# B5. Robolectric 4.18 finds the app's manifest, resources and package through this file.
cat > "$cfg" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "$sig" > "$out/inputs.md5"
echo "android-res: $tool linked the app and $n library res dirs; R classes for $app_pkg and $(echo "$extra" | tr ':' '\n' | grep -c .) library packages"
