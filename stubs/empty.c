/* Stand-in for the engine's native libraries (abase, apollo, MSDKSystem, MsdkAdapter): built empty so Main's loadLibrary calls succeed. */
