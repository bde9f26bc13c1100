/*
 * Stand-in for the OAID SDK's native library "msaoaidsec" that StartActivity loads with
 * System.loadLibrary. The Java stand-in of the SDK (stubs/sdk/com/bun/miitmdid) needs nothing from
 * it; the build compiles it for this machine (x86 or Arm) onto java.library.path.
 */
int msaoaidsec_stand_in;
