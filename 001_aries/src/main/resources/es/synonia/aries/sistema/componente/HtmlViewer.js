/* Parte cliente del visor de HTML: pone el HTML dado en su capa y avisa al servidor del enlace pulsado. */
AriesHtmlViewer = {

    MessageProcessor: {

        process: function(messagePartElement) {
            for (var i = 0; i < messagePartElement.childNodes.length; ++i) {
                var item = messagePartElement.childNodes[i];
                if (item.nodeType == 1 && item.tagName == "set-html") {
                    var capa = document.getElementById(item.getAttribute("eid"));
                    if (capa) {
                        var css = item.getAttribute("css");
                        capa.innerHTML = (css ? "<style type=\"text/css\">" + css + "</style>" : "") + item.textContent;
                        EchoEventProcessor.removeHandler(capa, "click");
                        EchoEventProcessor.addHandler(capa, "click", "AriesHtmlViewer.processClick");
                    }
                }
            }
        }
    },

    processClick: function(echoEvent) {
        var capa = echoEvent.registeredTarget;
        var enlace = echoEvent.target;
        while (enlace && enlace != capa && enlace.nodeName.toUpperCase() != "A") {
            enlace = enlace.parentNode;
        }
        if (!enlace || enlace == capa || !enlace.getAttribute("href")) {
            return;
        }
        EchoDomUtil.preventEventDefault(echoEvent);
        if (!EchoClientEngine.verifyInput(capa.id)) {
            return;
        }
        EchoClientMessage.setActionValue(capa.id, "urlClicked", enlace.getAttribute("href"));
        EchoServerTransaction.connect();
    }
};
