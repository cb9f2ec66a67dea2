#!/usr/bin/env bash
# Prints how many of the first commit's source files the build compiled (a file counts when its class is in target/classes).
cd "$(dirname "$0")/../.."
total=0 compiled=0
while read -r path; do
  total=$((total + 1))
  rel=${path#src/main/java/}; base=${rel%.*}
  if [ -f "target/classes/$base.class" ] || [ -f "target/classes/${base}Kt.class" ]; then compiled=$((compiled + 1)); fi
done < <(git ls-tree -r --name-only 9fa6cba -- src/main/java)
echo "First-commit source files compiled: $compiled of $total"
