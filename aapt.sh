# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R for the
# app (clem.app.mymvvm and com.clem.dailybible) and for each AAR, plus target/resources.ap_.
set -e
T=${1:-target}; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
S=""; P="com.clem.dailybible"
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo $a)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo $d/classes.jar)
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --custom-package clem.app.mymvvm --extra-packages $P -A src/main/assets -F $T/resources.ap_
