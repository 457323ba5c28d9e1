#!/usr/bin/env bash
# Build step of pom.xml (generate-sources). Unpacks the AndroidX libraries that the dependency
# plugin copied to target/libs: their classes go to target/classes (main) or target/test-classes
# (test). Then Debian's aapt compiles the app's and the main libraries' resources into
# target/resources.ap_ and writes the libraries' R classes to target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aars generated-sources/r
mkdir -p aars generated-sources/r
res=() packages=()
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for lib in libs/$scope/*; do
    name=$(basename "${lib%.*}")
    case $lib in
      *.jar) unzip -qo "$lib" -d $out ;;
      *.aar)
        unzip -qo "$lib" -d aars/$name
        for jar in aars/$name/classes.jar aars/$name/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
        if [ $scope = main ]; then
          [ -d aars/$name/res ] && res+=(-S aars/$name/res)
          packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' aars/$name/AndroidManifest.xml))
        fi ;;
    esac
  done
done
# aapt 10 reads neither aapt2's <id name="…"/> shorthand nor android:lStar, an API 31 attr.
find aars -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
aapt package -f -m --auto-add-overlay --non-constant-id \
  -I /usr/share/android-framework-res/framework-res.apk -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J generated-sources/r -F resources.ap_
# The app's own R stays src/main/java/com/example/weddingcountdown/R.java, pinned by public.xml.
rm generated-sources/r/com/example/weddingcountdown/R.java
# ColorStateListInflaterCompat links against the dropped attr's index: give it that of lStar.
sed -i 's/\( *public static int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' \
  generated-sources/r/androidx/core/R.java
