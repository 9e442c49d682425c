/* Stand-in for the SIP engine's native library: SipEngineFactoryImpl loads it, the engine stand-in
   (stubs/java/cn/garterel/sipengine/SipEngineCoreImpl.java) does the work in Java, so it is empty. */
