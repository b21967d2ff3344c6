package org.lordaro.json.cmd;

import org.lordaro.json.JsonStatusBatchResponse;

/**
 * the results of an AppEngineCmd, written back to the client as json
 */
public class AppEngineCmdResults extends JsonStatusBatchResponse {

}
