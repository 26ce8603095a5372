// Stand-in for the mtop SDK's EnvModeEnum (outside code that no registry may serve here).
package mtopsdk.mtop.domain;

public enum EnvModeEnum { ONLINE, PREPARE, TEST, TEST_SANDBOX }
