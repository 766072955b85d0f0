#!/usr/bin/env bash
# Installs Debian's aapt and framework-res.apk when a new machine lacks them.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res
fi
