#!/usr/bin/env bash
# Does for pom.xml what Maven can't for an Android app: Maven puts no AAR on a class path, so this
# fetches the AARs, links the app's, the stubs' and the AARs' res/ with Debian's aapt into a
# resource APK and R, and merges their classes and R into .android/libs.jar, which pom.xml names.
# Needs aapt and android-framework-res (apt). Run it before mvn, again after a res/ change.
set -euo pipefail
cd "$(dirname "$0")"
D=$PWD/.android DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
rm -rf "$D" && mkdir -p "$D"/empty "$D"/classes "$D"/gen "$D"/aar
jar cf "$D"/libs.jar -C "$D"/empty .
mvn() { command mvn -B -Dstyle.color=never "$@"; }
repo=$(mvn -q help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')

# 1. An empty placeholder for each jar that the POMs name but that is an AAR.
mvn -q $DEP:tree -Dverbose -DoutputFile="$D"/tree.txt
mvn $DEP:resolve >"$D"/resolve.log 2>&1 || true
for gav in $(sed -n 's/.*could not be resolved: //p' "$D"/resolve.log | grep -oE '[A-Za-z0-9._-]+:[A-Za-z0-9._-]+:jar:[A-Za-z0-9._-]+' | sort -u); do
    IFS=: read -r g a _ v <<<"$gav"
    dir=$repo/${g//.//}/$a/$v
    cp "$D"/libs.jar "$dir/$a-$v.jar" && rm -f "$dir/$a-$v.jar.lastUpdated"
    echo "$a-$v.jar>=" >>"$dir"/_remote.repositories
done

# 2. The AARs of the tree, the newest version of each, fetched with one copy-dependencies call.
grep -oE '[a-zA-Z0-9._-]+:[a-zA-Z0-9._-]+:(jar|aar):[^: ]+' "$D"/tree.txt | cut -d: -f1,2,4 | sort -t: -k1,2 -k3,3Vr | awk -F: '!seen[$1":"$2]++' |
while IFS=: read -r g a v; do
    grep -qs '<packaging>aar</packaging>' "$repo/${g//.//}/$a/$v/$a-$v.pom" || continue
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done >"$D"/aars.xml
printf '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>%s</dependencies></project>' "$(cat "$D"/aars.xml)" >"$D"/aars-pom.xml
mvn -q -f "$D"/aars-pom.xml $DEP:copy-dependencies -DoutputDirectory="$D"/aar
cd "$D"/aar
for f in *.aar; do unzip -q -o "$f" -d "${f%.aar}"; done

# 3. Library res/ as Debian's aapt (1) takes it.
res=()
for lib in */; do
    [ -d "$lib"res ] || continue
    rm -rf "$lib"res/*-v3[0-9]*
    find "$lib"res -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
        s{(<attr\b[^>]*>)}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge;
        s{<attr name="android:lStar"\s*/>}{}g;
        s{\@id/}{\@+id/}g if m{<(?!resources)[A-Za-z.]+[^>]*xmlns:android};
        s{<dimen name="([^"]+)">(-?[\d.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
    perl -0ne 'print "$1=$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g' "$lib"res/values/values.xml >"$D"/macros 2>/dev/null || true
    if [ -s "$D"/macros ]; then
        find "$lib"res -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 'BEGIN { local $/ = "\n"; open M, "'"$D"'/macros"; %m = map { chomp; split /=/, $_, 2 } <M> }
            s{<macro name="[^"]+">[^<]*</macro>}{}g; s{\@macro/([\w.]+)}{$m{$1}}g;'
    fi
    res+=(-S "$D/aar/${lib}res")
done
cd - >/dev/null
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$D"/gen -F "$D"/res.apk

# 4. R for each library package and the CAS stand-in: subclasses of the app's R, so fields resolve to its ids.
R=$D/gen/com/zalmevio/carmods/R.java
sed -i 's/public static final class/public static class/' "$R"
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$R")
for pkg in com.cleversolutions.ads.android $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$D"/aar/*/AndroidManifest.xml | sort -u); do
    [ "$pkg" = com.zalmevio.carmods ] && continue
    mkdir -p "$D/gen/${pkg//.//}"
    { echo "package $pkg; public final class R {"
      for k in $kinds; do echo "public static class $k extends com.zalmevio.carmods.R.$k {}"; done
      echo "}"; } >"$D/gen/${pkg//.//}/R.java"
done
find "$D"/gen -name R.java >"$D"/r-sources
javac -nowarn -d "$D"/classes @"$D"/r-sources

# 5. One jar: every AAR's classes, the R classes and Robolectric's test config.
for j in "$D"/aar/*/classes.jar "$D"/aar/*/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$D"/classes && unzip -q -o "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' || [ $? = 11 ]); fi
done
mkdir -p "$D"/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zalmevio.carmods\n' \
    "$D"/res.apk "$PWD"/src/main/AndroidManifest.xml >"$D"/classes/com/android/tools/test_config.properties
jar cf "$D"/libs.jar -C "$D"/classes .
