#!/bin/sh
# Runs before Maven: fetches Cordova 2.7.0 from the npm package cordova@2.7.4 into
# Maven's local repository, then has aapt make R.java and the resources apk (with cordova.js beside index.html).
set -e
cd "$(dirname "$0")"
framework=target/cordova/package/lib/cordova-android/framework
if [ ! -f $framework/cordova-2.7.0.jar ]; then
    mkdir -p target/cordova
    (cd target/cordova && npm pack -q cordova@2.7.4 > /dev/null && tar xzf cordova-2.7.4.tgz package/lib/cordova-android/framework)
    mvn -B -q install:install-file -Dfile=$framework/cordova-2.7.0.jar -DgroupId=org.apache.cordova -DartifactId=cordova -Dversion=2.7.0 -Dpackaging=jar
fi
mkdir -p target/assets target/generated-sources/r
cp -r src/main/assets/. target/assets/
cp $framework/assets/www/cordova.js target/assets/www/
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A target/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
