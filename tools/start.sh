#!/usr/bin/env bash
# Starts the app under Robolectric against the replacement servers and prints what the screen shows
# (src/test/java/com/ixdetro/ring/AppStart.java), then runs the steps, printing the screen after each.
#   bash tools/start.sh [--activity CLASS] [--deny] ["STEP; STEP; ..."]
# STEP: tap <text or id> | type <field's text, hint or id> <text> | enter | back | wait <ms> | show
# --activity starts CLASS (e.g. .pages.SearchActivity) instead of the launcher; --deny refuses the
# system's permission prompts.
set -uo pipefail
cd "$(dirname "$0")/.."
activity="" grant=true
while [ $# -gt 0 ]; do
  case "$1" in
    --activity) activity="$2"; shift 2 ;;
    --deny) grant=false; shift ;;
    *) break ;;
  esac
done
flock /tmp/ring-test.lock mvn -q -B -Dstyle.color=never test -Dtest=AppStart -Dtest.output.toFile=false \
  "-Dapp.activity=$activity" "-Dapp.grant=$grant" "-Dapp.steps=$*"
rc=$?
# the start is no test: keep its report out of the test run's count (.ci/run)
rm -f target/surefire-reports/*AppStart*
exit $rc
