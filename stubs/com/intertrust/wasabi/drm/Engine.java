// Stand-in for the Intertrust Wasabi (Marlin) DRM runtime, which no registry serves. The licence side always
// refuses: there is no licence server here, so checks, token processing and personalisation fail with an error code.
package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Never personalised; personalising and processing a token begin and end a transaction that fails. */
public class Engine {
    public static class TrustedTime {
        private final Calendar calendar = Calendar.getInstance();

        public Calendar toCalendar() {
            return calendar;
        }
    }

    private final List<TransactionListener> listeners = new ArrayList<>();

    public Engine() throws ErrorCodeException {
    }

    public void addTransactionListener(TransactionListener listener) {
        listeners.add(listener);
    }

    public boolean isPersonalized() throws ErrorCodeException {
        return false;
    }

    public void personalize(String parameters) throws ErrorCodeException {
        refuse(TransactionType.PERSONALIZATION);
    }

    public void processServiceToken(String token) throws ErrorCodeException {
        refuse(TransactionType.SERVICE_TOKEN_PROCESSING);
    }

    private void refuse(TransactionType type) throws ErrorCodeException {
        for (TransactionListener l : listeners) {
            l.onTransactionBegin(type);
        }
        for (TransactionListener l : listeners) {
            l.onTransactionEnd(type, ErrorCodeException.ERROR_NO_LICENSE, "refused: no licence server", null);
        }
        throw new ErrorCodeException(ErrorCodeException.ERROR_NO_LICENSE, "refused: no licence server");
    }

    public TrustedTime getTrustedTime() throws ErrorCodeException {
        return new TrustedTime();
    }

    public String[] getNodeIds() throws ErrorCodeException {
        return new String[0];
    }

    public String[] getLinkIds() throws ErrorCodeException {
        return new String[0];
    }

    public String getObjectDetails(String id) throws ErrorCodeException {
        return null;
    }

    public Service[] getServices() throws ErrorCodeException {
        return new Service[0];
    }

    public void destroy() throws ErrorCodeException {
        listeners.clear();
    }
}
