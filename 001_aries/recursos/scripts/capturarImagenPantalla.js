// Captura la imagen de una pantalla de la aplicación en ejecución (Windows Script Host).
// Uso: cscript capturarImagenPantalla.js <directorio de documentación> <pantalla> <url de la pantalla>
// Deja en el directorio la imagen <pantalla>.jpg, hecha con Chrome sin ventana.
var argumentos = WScript.Arguments;
var imagen = argumentos(0) + argumentos(1) + ".jpg";
var shell = WScript.CreateObject("WScript.Shell");
shell.Run("chrome --headless --disable-gpu --window-size=882,624 --screenshot=\"" + imagen + "\" \"" + argumentos(2) + "\"", 0, true);
