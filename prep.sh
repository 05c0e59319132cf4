# Unpacks the AARs, copies the sources to compile (src/main/java and stubs/) into target/src, makes R and
# the resource package with aapt, and tells Robolectric where that package and the manifest are.
set -e
T=target
rm -rf $T/src $T/assets; mkdir -p $T/assets $T/classes $T/aarx $T/generated-sources/r $T/test-classes/com/android/tools $T/src
cp -r src/main/java/. stubs/. $T/src/
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aarx/$n
  if [ ! -d $d ]; then mkdir -p $d; unzip -qo $a -d $d; sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values/*.xml 2>/dev/null || true; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'; fi
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then RES="$RES -S $d/res"; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PKGS="$PKGS:$p"; fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES --extra-packages "${PKGS#:}" -I /usr/share/android-framework-res/framework-res.apk -A $T/assets -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.elronex.bmusic
P
