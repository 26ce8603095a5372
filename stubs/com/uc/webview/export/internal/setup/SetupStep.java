// Stand-in for the UC web core SDK's SetupStep (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
package com.uc.webview.export.internal.setup;

public class SetupStep extends UCSetupTask {
}
