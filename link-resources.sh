#!/usr/bin/env bash
# Called by pom.xml in generate-sources, after the AARs are copied to target/aars: puts each AAR's
# classes into target/classes and links its res/ with src/main/res through Debian's aapt into
# target/resources.ap_. R.java is kept for the library packages only; the app's R is its R$ classes.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/ids $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/ids/values $t/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt1 reads neither <id name=".."/> nor a format on an android: attr in a styleable.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
# Every library id up front, since aapt1 can't forward-reference an @id that a later layout declares.
{
    echo '<resources>'
    cat $t/aar/*/R.txt | awk '$2 == "id" { print "    <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > $t/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -S $t/ids \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# The app's and androidx.browser's R are written by hand as R$ classes.
rm -f $t/generated-sources/r/com/vallatra/ringtonetemplateoffline/R.java $t/generated-sources/r/androidx/browser/R.java
