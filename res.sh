#!/bin/sh
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class paths (test-scope ones on the test class path), and
# runs aapt once over the app's and the libraries' resources, writing every R.java to target/gen.
set -e
cd target
rm -rf aarx gen
mkdir -p aarx gen classes test-classes
res=""
pkgs=""
for a in aar/*/*.aar; do
    d=aarx/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case "$a" in aar/test/*) out=test-classes ;; *) out=classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then
        # aapt v1 rejects the <id name=".."/> shorthand.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages "${pkgs#:}"
