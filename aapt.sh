#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes) and makes the R classes and the
# resource package with aapt. Run by Maven in generate-sources, from target/.
# $1 is the project's root; r-packages.txt there lists the R classes that the code imports
# and that the tree does not hold (those it holds keep their ids through res/values/public.xml).
set -e
mkdir -p aar generated-sources/r classes
S= P=
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "../../$a")
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=#<item type="id" name=#' {} +
  fi
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar" && rm -rf META-INF)
  # The old support library shares its resource names with androidx: its classes take their R from
  # the androidx resources (its package goes into --extra-packages), its own res/ would clash.
  case "$a" in *-28.0.0.aar|*.constraint-layout-1.1.3.aar|*.multidex-1.0.3.aar) old=1 ;; *) old= ;; esac
  if [ -d "$d/res" ] || [ -n "$old" ]; then
    [ -z "$old" ] && [ -d "$d/res" ] && S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
P="$P:$(grep -v '^#' "$1/r-packages.txt" | tr '\n' ':')"
P=$(echo "${P#:}" | sed 's/:*$//')
A=; [ -d "$1/src/main/assets" ] && A="-A $1/src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$P" -J generated-sources/r \
  -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
