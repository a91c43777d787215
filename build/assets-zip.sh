#!/bin/bash
# Rebuilds src/main/assets/assets.zip (the local pages InitAppActivity unpacks on a first run) from the pages beside it.
set -euo pipefail
cd "$(dirname "$0")/../src/main/assets"
rm -f assets.zip
zip -qX -r assets.zip . -x assets.zip
