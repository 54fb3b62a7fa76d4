/*
 * Guards two BleScanActivity actions behind runtime permission checks using the
 * PermissionsDispatcher helpers. Each WithCheck method either runs its action at once, when both
 * permissions in its group are held, or asks the system for them under its own request code. The
 * activity must forward its onRequestPermissionsResult here. That method picks the group by
 * request code and calls the granted, denied or never-ask callback.
 */
package com.normevik.client.moudle;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BleScanActivityPermissionsDispatcher {
  /**
   * Request codes 0 and 1 only need to differ, so that the result callback can tell the two
   * permission groups apart.
   */
  private static final int REQUEST_READ_WRITE_STORAGE = 0;

  private static final String[] PERMISSION_READ_WRITE_STORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_ACCESS_LOCATION = 1;

  private static final String[] PERMISSION_ACCESS_LOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private BleScanActivityPermissionsDispatcher() {
  }

  static void read_write_storageWithCheck(BleScanActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READ_WRITE_STORAGE)) {
      target.read_write_storage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_READ_WRITE_STORAGE, REQUEST_READ_WRITE_STORAGE);
    }
  }

  static void access_locationWithCheck(BleScanActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ACCESS_LOCATION)) {
      target.access_location();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ACCESS_LOCATION, REQUEST_ACCESS_LOCATION);
    }
  }

  static void onRequestPermissionsResult(BleScanActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READ_WRITE_STORAGE:
      // For apps targeting below API 23 the grant array is not consulted; the permissions actually
      // held decide, and a missing one ends in the denied callback.
      if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READ_WRITE_STORAGE)) {
        target.read_write_storage_denied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.read_write_storage();
      } else {
        // A refusal with no rationale to show means the user chose not to be asked again, so that
        // case gets its own callback.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READ_WRITE_STORAGE)) {
          target.read_write_storage_neverask();
        } else {
          target.read_write_storage_denied();
        }
      }
      break;
      case REQUEST_ACCESS_LOCATION:
      if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ACCESS_LOCATION)) {
        target.access_location_denied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.access_location();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ACCESS_LOCATION)) {
          target.access_location_nevask();
        } else {
          target.access_location_denied();
        }
      }
      break;
      default:
      // Request codes other than 0 and 1 fall through with no callback.
      break;
    }
  }
}
