/* Shared by every page: the app answers nativeX calls through beastBase.androidCallBack. */
var beastBase = {
    /* result comes URL-encoded ('+' for a space); the page's function callbackName gets it decoded. */
    androidCallBack: function (code, result, callbackName, extras) {
        var text = decodeURIComponent(String(result).replace(/\+/g, ' '));
        var callback = window[callbackName];
        if (typeof callback === 'function') {
            callback(code, text, extras);
        }
    }
};

var loading = {
    open: function () {
        document.getElementById('loading').style.display = 'block';
    },
    close: function () {
        document.getElementById('loading').style.display = 'none';
    }
};

function show(id, text) {
    document.getElementById(id).textContent = text;
}
