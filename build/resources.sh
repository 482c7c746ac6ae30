# Unpacks the AARs onto the class path and compiles the resources with aapt into target/app.ap_ and R classes.
set -eu
T=$PWD/target
rm -rf "$T/aar" "$T/r"
mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes"
RES="-S src/main/res"
PKGS=""
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ "$scope" = test ]; then out="$T/test-classes"; else out="$T/classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ "$scope" = test ]; then continue; fi
  if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
  PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/r" -F "$T/app.ap_" --extra-packages "$PKGS"
javac --release 17 -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
